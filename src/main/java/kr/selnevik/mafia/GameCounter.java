/*
 * Counts a phase down one step per run call, showing the remaining seconds on the scoreboard and,
 * once the count drops below zero, flipping the phase and asking the plugin to start night or
 * morning.
 */
package kr.selnevik.mafia;

public class GameCounter implements Runnable {
	int time;
	boolean Morning;
	
	Mafia plugin;
	
	public GameCounter(Mafia plugin){
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		// Negative counts are clamped so the title never shows a time below 00:00; ending morning
		// starts a 180-second night, ending night starts 300 seconds of morning.
		plugin.scoreboardHandler.updateTime(Math.max(time, 0)*1000);
	    if(Morning){
	    	if(time < 0){
		    	Morning = !Morning;
		    	time = 180;
		    	plugin.setNight();
	    	}
	    }else{
	    	if(time < 0){
		    	Morning = !Morning;
		    	time = 300;
		    	plugin.setMorning();
	    	}
	    }	    
	    time--;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isMorning() {
		return Morning;
	}

	public void setMorning(boolean morning) {
		Morning = morning;
	}

	public void addTime() {
		time = time + 30;
	}
	
	

}
