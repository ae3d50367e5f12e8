/*
 * Applies role rules for the game: night start gives active roles a skill charge, and skill use
 * turns a role and a target UUID into plugin state changes plus a private chat reply. Both methods
 * write to shared fields on the plugin, so their effects build up across calls.
 */
package kr.selnevik.mafia;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Jobs {
	
	/**
	 * Each of the four active roles adds one to the plugin's single shared skill counter; Citizen
	 * and any other value add nothing.
	 */
	public static void setNight(Mafia plugin, Job job){
		switch(job) {
		case Mafia:
			plugin.skill++;
			break;
		case Spy:
			plugin.skill++;
			break;
		case Police:
			plugin.skill++;
			break;
		case Doctor:
			plugin.skill++;
			break;
		default:
				
		}
	}
	
	/**
	 * Returns true only when a doctor's self-heal is refused, so the caller can tell the attempt
	 * was rejected; every other path returns false.
	 */
	public static boolean useSkill(Mafia plugin, Job job, Player player, UUID target) {
		OfflinePlayer tar = Bukkit.getOfflinePlayer(target);
		switch(job) {
		case Mafia :
			plugin.setKillPlayer(target);
			player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님을 오늘 밤에 죽입니다.");
			break;
		case Spy :
			// Spy and Police get the same yes/no answer, based only on whether the target's job is
			// Mafia.
			if(plugin.playerList.get(target).getJob() == Job.Mafia) {
				player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님은 마피아입니다.");
			} else {
				player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님은 마피아가 아닙니다.");
			}
			break;
		case Police:
			if(plugin.playerList.get(target).getJob() == Job.Mafia) {
				player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님은 마피아입니다.");
			} else {
				player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님은 마피아가 아닙니다.");
			}
			break;
		case Doctor:
			// selfHeal is one shared plugin counter; at zero a self-target is refused before any
			// heal is recorded, and with 2 left a doctor can heal themself twice.
			if(player.getUniqueId().equals(target)) {
				if(plugin.selfHeal <= 0) {
					player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + "자힐은 2번까지 입니다.");
					return true;
				}
				plugin.selfHeal--;
			}
				// Healing someone else never touches selfHeal.
				player.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE + tar.getName() + "님을 오늘 밤에 살립니다.");
				plugin.setHealPlayer(target);
			break;
		case Citizen :
			break;
		default :
		}
		return false;
	}
	
	public enum Job{
		Mafia,
		Spy,
		Police,
		Doctor,
		Citizen;
	}

}
