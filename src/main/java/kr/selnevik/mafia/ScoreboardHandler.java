/*
 * Owns one private scoreboard whose sidebar objective shows per-name scores and, in its title, a
 * mm:ss countdown. Players are moved onto it or back to the server's main scoreboard one at a
 * time. All score edits go through the single objective, so every player shown this board sees the
 * same values.
 */
package kr.selnevik.mafia;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardHandler {
	private Scoreboard scoreboard;
	public Objective sideObj;
	
	private Mafia plugin;
	
	public long startTime;
	
	public ScoreboardHandler(Mafia plugin) {
		this.plugin = plugin;
		
		scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		// A brand-new scoreboard normally has no objectives, so this lookup returns null and the
		// objective is created below.
		sideObj = scoreboard.getObjective("sideMafia");

		if (sideObj == null) {
			sideObj = scoreboard.registerNewObjective("sideMafia", "dummy", "Mafia 준비중");
			sideObj.setDisplaySlot(DisplaySlot.SIDEBAR);
			// The separator entry sits at -1 so it sorts below non-negative scores in the sidebar.
			sideObj.getScore("== die ==").setScore(-1);
			
		}
	}
	
	public int getScore(String name){
		return sideObj.getScore(name).getScore();
	}
	
	public void setScore(String name, int score){
		sideObj.getScore(name).setScore(score);
	}
	
	public void setScoreNull(String name){
		scoreboard.resetScores(name);
	}
	
	public void addScore(String name, int score){
		// Reads then writes; an unset entry reads as 0, so adding 5 to a new name yields 5.
		sideObj.getScore(name).setScore(sideObj.getScore(name).getScore()+score);
	}
	
	public void updateTime(long time){
		sideObj.setDisplayName("남은 시간: "+getCurrentFormattedDate("mm:ss", time));
	}
	
	/**
	 * time is in milliseconds and formatted in UTC so no local offset shifts it; 180000 gives
	 * 03:00, and an hour or more wraps because the pattern has no hours.
	 */
	private String getCurrentFormattedDate(String format, long time)
    {
            SimpleDateFormat ft = new SimpleDateFormat (format);
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            return ft.format(time);
    }
	
	public void setPlayerScoreboard(Player p){
		p.setScoreboard(scoreboard);
	}
	
	public void setPlayerMainScoreboard(Player p){
		p.setScoreboard(Bukkit.getServer().getScoreboardManager().getMainScoreboard());
	}

}
