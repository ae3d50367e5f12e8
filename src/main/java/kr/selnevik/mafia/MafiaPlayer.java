/*
 * Plain per-player state holder for role, death flag and message, vote counts and target, skill
 * and time-add counters, each with an unchecked getter and setter.
 */
package kr.selnevik.mafia;

import java.util.UUID;

public class MafiaPlayer {
	
	int timeAdd;
	/**
	 * DeathMsg and votePlayer stay null until set, the int counters start at zero and isDeath
	 * starts false.
	 */
	String DeathMsg = null;
	/**
	 * job is null until setJob is called, and a switch on a null enum throws, so set it before any
	 * role logic runs.
	 */
	Jobs.Job job;
	int vote;
	UUID votePlayer = null;
	int voting;
	int skill;
	boolean isDeath;
	
	public int getTimeAdd() {
		return timeAdd;
	}
	
	public void setTimeAdd(int timeAdd) {
		this.timeAdd = timeAdd;
	}
	
	public String getDeathMsg() {
		return DeathMsg;
	}
	
	public void setDeathMsg(String deathMsg) {
		this.DeathMsg = deathMsg;
	}
	
	public Jobs.Job getJob() {
		return job;
	}
	
	public void setJob(Jobs.Job job) {
		this.job = job;
	}
	
	public int getVote() {
		return vote;
	}
	
	public void setVote(int vote) {
		this.vote = vote;
	}
	
	public int getSkill() {
		return skill;
	}
	
	public void setSkill(int skill) {
		this.skill = skill;
	}
	
	public boolean isDeath() {
		return isDeath;
	}
	
	public void setDeath(boolean isDeath) {
		this.isDeath = isDeath;
	}

	public UUID getVotePlayer() {
		return votePlayer;
	}

	public void setVotePlayer(UUID votePlayer) {
		this.votePlayer = votePlayer;
	}

	public int getVoting() {
		return voting;
	}

	public void setVoting(int voting) {
		this.voting = voting;
	}

}
