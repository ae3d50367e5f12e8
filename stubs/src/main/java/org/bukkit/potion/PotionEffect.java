// Stand-in of the Minecraft server's Bukkit API, written for this plug-in; not the real server.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;

	/** duration in ticks; the stand-in keeps an effect until it is removed. */
	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
