/*
 * Runs one round of a day/night deduction minigame on a Bukkit server. onEnable wires up the
 * scoreboard handler, the game counter and the MF command. StartTimer opens the first morning vote
 * and schedules the counter. setNight settles the morning vote from scoreboard scores and opens
 * night skills, and setMorning settles the night's kill and heal, then reopens voting. Deaths go
 * through diePlayer and a finished game goes through endGame. Fields such as vote, skill, alive,
 * mafia, killPlayer and healPlayer carry counts and targets from one phase to the next.
 */
package kr.selnevik.mafia;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import kr.selnevik.mafia.command.CommandMF;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class Mafia extends JavaPlugin {

	boolean isReady = false;
	boolean isStart = false;
	public Map<UUID, MafiaPlayer> playerList;
	public ScoreboardHandler scoreboardHandler;
	public BukkitTask gameTimer;
	public GameCounter gameCounter = null;

	// 아침 & 밤
	public int vote;
	/**
	 * vote and skill count living players who still hold a vote or a night skill; the phase setup
	 * methods reset them and minusVote/minusSkill lower them.
	 */
	public int skill;

	public int alive;
	public UUID killPlayer;
	public UUID healPlayer;
	public int selfHeal;
	public int mafia;

	String pluginMsg = ChatColor.RED + "[Mafia] " + ChatColor.WHITE;

	@Override
	public void onEnable() {
		scoreboardHandler = new ScoreboardHandler(this);
		gameCounter = new GameCounter(this);
		playerList = new HashMap<UUID, MafiaPlayer>();

		getCommand("MF").setExecutor(new CommandMF(this));
	}

	/**
	 * Gives each living player one vote and zeroes their scoreboard score, which setNight later
	 * reads as their vote tally; dead but online players also lose blindness and get the
	 * instructions.
	 */
	public void initMorning() {
		vote = 0;
		for (UUID u : playerList.keySet()) {
			if (!playerList.get(u).isDeath) {
				vote++;
				playerList.get(u).setVote(1);
				scoreboardHandler.setScore(
						Bukkit.getOfflinePlayer(u).getName(), 0);
			}
			Player p = Bukkit.getPlayer(u);
			if (p == null) {
				continue;
			}
			removeBLINDNESS(p);
			p.sendMessage(pluginMsg + "아침이 되었습니다.");
			p.sendMessage(pluginMsg
					+ "/mf vote [플레이어]로 투표해 주십시오.");
			p.sendMessage(pluginMsg
					+ "[플레이어]를 생략할 경우 기권으로 간주 됩니다.");
		}
	}

	public void setMorning() {

		// A null killPlayer means no night kill was chosen; a kill equal to healPlayer is
		// cancelled by the doctor.
		if (killPlayer == null) {
			sendMSG("마피아가 아무도 죽이지 않았습니다.");
		} else {
			if (killPlayer.equals(healPlayer)) {
				sendMSG("마피아에게 죽을 뻔한 플레이어를 의사가 살렸습니다.");
			} else {
				// diePlayer returns true when it already ended the game, so the win check and
				// morning setup must be skipped.
				if(diePlayer(killPlayer)){
					return;
				}
			}
		}

		// With two or fewer players left alive, the mafia side wins.
		if (alive <= 2) {
			sendMSG("마피아팀이 이겼습니다!!");
			endGame();
			return;
		}

		initMorning();
	}

	/**
	 * Marks the player dead, lowers alive and sets their score to -2, then posts last words, with
	 * a random stock line when none was set. Returns true only when the last mafia died and
	 * endGame has run.
	 */
	public boolean diePlayer(UUID die) {
		playerList.get(die).setDeath(true);
		alive--;
		scoreboardHandler
				.setScore(Bukkit.getOfflinePlayer(die).getName(), -2);

		String diePlayer = Bukkit.getOfflinePlayer(die).getName();
		sendMSG(diePlayer + "님이 처형 당했습니다.");
		if (playerList.get(die).getDeathMsg() == null) {
			Random rand = new Random();
			int r = rand.nextInt(DeathMSGList.deathMSGList.length);
			sendMSG(diePlayer + "님의 유언: " + DeathMSGList.deathMSGList[r]);
		} else {
			sendMSG(diePlayer + "님의 유언: " + playerList.get(die).DeathMsg);
		}

		// mafia counts living mafia players; reaching zero gives the citizens the win.
		if (playerList.get(die).getJob() == Jobs.Job.Mafia) {
			mafia--;
			if (mafia <= 0) {
				sendMSG("마피아가 죽었습니다!!!");
				sendMSG("시민팀이 승리하였습니다!!");
				endGame();
				return true;
			}
		}
		return false;
	}

	public void endGame() {
		String mafia = null;
		String doctor = null;
		String police = null;
		String spy = null;

		// One name is kept per role, so if two players share a role, the one visited last in
		// HashMap order is shown.
		for (UUID u : playerList.keySet()) {
			OfflinePlayer op = Bukkit.getOfflinePlayer(u);
			if (playerList.get(u).getJob() == Jobs.Job.Mafia) {
				mafia = op.getName();
			} else if (playerList.get(u).getJob() == Jobs.Job.Doctor) {
				doctor = op.getName();
			} else if (playerList.get(u).getJob() == Jobs.Job.Police) {
				police = op.getName();
			} else if (playerList.get(u).getJob() == Jobs.Job.Spy) {
				spy = op.getName();
			}
			Player p = Bukkit.getPlayer(u);
			if (p == null) {
				continue;
			}
			removeBLINDNESS(p);
		}
		scoreboardHandler.sideObj.setDisplayName("Mafia 준비중");
		setStart(false);
		EndTimer();

		sendMSG("==== 게임 결과 =====");
		if (mafia != null) {
			sendMSG("마피아: " + mafia);
		}
		if (spy != null) {
			sendMSG("스파이: " + spy);
		}
		if (police != null) {
			sendMSG("경찰: " + police);
		}
		if (doctor != null) {
			sendMSG("의사: " + doctor);
		}
		sendMSG("================");
	}

	public void setNight() {

		int max = 0;
		UUID die = null;
		
		// max starts at 0, so a player needs at least one vote, and a tie at the current max
		// clears die. Example: A=2 then B=2 gives null; a later C=3 still wins outright.
		for (UUID u : playerList.keySet()) {
			if (playerList.get(u).isDeath()) {
				continue;
			}
			int score = scoreboardHandler.getScore(Bukkit.getOfflinePlayer(u)
					.getName());
			if (score > max) {
				max = score;
				die = u;
			} else if (score == max) {
				die = null;
			}
		}

		if (die == null) {
			sendMSG("과반수의 투표가 이루어지지 않아 처형이 성립되지 않았습니다.");
		} else {
			if (diePlayer(die)) {
				return;
			}
		}
		
		if (alive <= 2) {
			sendMSG("마피아팀이 이겼습니다!!");
			endGame();
			return;
		}
		
		// Clears last night's targets so setMorning sees only choices made this night.
		killPlayer = null;
		healPlayer = null;

		skill = 0;
		for (UUID u : playerList.keySet()) {
			if (!playerList.get(u).isDeath()) {
				playerList.get(u).setSkill(1);
				Jobs.setNight(this, playerList.get(u).getJob());
			}
			Player p = Bukkit.getPlayer(u);
			if (p == null) {
				continue;
			}
			if (!playerList.get(u).isDeath()) {
				// 20 * 180 ticks is 180 seconds of blindness, for living players only.
				p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS,
						20 * 180, 0));
			}
			p.sendMessage(pluginMsg + "밤이 되었습니다.");
			p.sendMessage(pluginMsg
					+ "/mf skill [플레이어이름]으로 자신의 기술을 사용할 수 있습니다.");
		}
	}
	
	public void removeBLINDNESS(Player p){
		p.removePotionEffect(PotionEffectType.BLINDNESS);
		
	}

	public int getSkill() {
		return skill;
	}

	public void minusSkill() {
		skill--;
	}

	public void minusVote() {
		vote--;
	}

	public int getVote() {
		return vote;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public UUID getKillPlayer() {
		return killPlayer;
	}

	public void setKillPlayer(UUID killPlayer) {
		this.killPlayer = killPlayer;
	}

	public UUID getHealPlayer() {
		return healPlayer;
	}

	public void setHealPlayer(UUID healPlayer) {
		this.healPlayer = healPlayer;
	}

	public void sendMSG(String msg) {
		for (UUID u : playerList.keySet()) {
			Player p = Bukkit.getPlayer(u);
			if (p != null) {
				p.sendMessage(ChatColor.RED + "[Mafia] " + ChatColor.WHITE
						+ msg);
			}
		}
	}

	public void StartTimer() {
		// Cancels any earlier timer first, so two counters never tick at once; the new one runs at
		// once and every 20 ticks.
		EndTimer();
		setStart(true);
		gameCounter.setTime(300);
		gameCounter.setMorning(true);
		initMorning();
		gameTimer = Bukkit.getScheduler().runTaskTimer(this, gameCounter, 0L,
				20L);
	}

	public void EndTimer() {
		// Cancels only a timer that exists and is still live, so calling EndTimer twice is
		// harmless.
		if (gameTimer != null && !gameTimer.isCancelled()) {
			gameTimer.cancel();
		}
	}
}
