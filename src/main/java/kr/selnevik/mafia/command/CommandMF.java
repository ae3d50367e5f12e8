/*
 * Runs the /MF command that drives a Mafia mini-game, choosing the action from the first argument.
 * All game state lives on the shared plugin object: the ready and start flags, the UUID-keyed
 * player list, the alive and mafia counts, the pending vote and skill counters, and the game
 * counter's morning flag. The expected order is ready, then join and optionally msg, then start,
 * after which time and vote act by day and skill acts by night. Quit can change the counts
 * mid-game, and end resets everything.
 */
package kr.selnevik.mafia.command;

import java.util.Random;
import java.util.UUID;

import kr.selnevik.mafia.Jobs;
import kr.selnevik.mafia.Mafia;
import kr.selnevik.mafia.MafiaPlayer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMF implements CommandExecutor {
	/**
	 * Every subcommand reads and writes game state through this plugin reference.
	 */
	Mafia plugin;
	String pluginMsg = ChatColor.RED + "[Mafia] " + ChatColor.WHITE;

	public CommandMF(Mafia plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The check is on the alias actually typed, so any other alias mapped to this executor
		// gets no response.
		if(!label.equalsIgnoreCase("MF"))
			return false;

		boolean isOP;
		// Any sender that is not a Player, such as the console, is treated as an operator.
		if(sender.isOp() || !(sender instanceof Player))
			isOP = true;
		else
			isOP = false;

		if(args.length != 0){
			// Only ready, start and end need operator rights; every other subcommand is open to
			// all senders.
			if(!isOP && (args[0].equalsIgnoreCase("ready") || args[0].equalsIgnoreCase("start") || args[0].equalsIgnoreCase("end"))){
				sender.sendMessage(pluginMsg + "권한이 없습니다.");
				return false;
			}
			if(args[0].equalsIgnoreCase("ready")){
				if(plugin.isReady() || plugin.isStart()){
					sender.sendMessage(pluginMsg + "게임이 준비 대기 상태이거나, 시작 상태 입니다.");
					return false;
				}
				plugin.setReady(true);
				Bukkit.getServer().broadcastMessage(pluginMsg + "마피아 게임장이 열렸습니다.");
				Bukkit.getServer().broadcastMessage(pluginMsg + "게임을 원하시는 분은 스폰의 마피아 게임장으로 와주세요.");
				return false;
			}

			if(args[0].equalsIgnoreCase("join")){
				Player p = (Player)sender;
				if(!plugin.isReady()){
					p.sendMessage(pluginMsg + "게임이 준비 되어있지 않습니다.");
					return false;
				}
				if(plugin.isStart()){
					p.sendMessage(pluginMsg + "게임이 시작 중 입니다.");
					return false;
				}

				// The UUID key blocks duplicate joins, and the score set to 0 later serves as this
				// player's vote tally on the scoreboard.
				if(!plugin.playerList.containsKey(p.getUniqueId())){
					plugin.playerList.put(p.getUniqueId(), new MafiaPlayer());
					plugin.scoreboardHandler.setScore(p.getName(), 0);
					plugin.scoreboardHandler.setPlayerScoreboard(p);
					Bukkit.getServer().broadcastMessage(pluginMsg + sender.getName() + "님이 입장하셨습니다.");
					p.sendMessage("자신의 죽었을 떄 메시지를 설정 할 수 있습니다.");
					p.sendMessage("/mf msg [죽었을 때 메시지] 로 설정해 주십시오.");
					p.sendMessage("게임이 시작되면 자동으로 설정 됩니다.(수정 불가)");
				}else{
					sender.sendMessage(pluginMsg + "이미 입장 하셨습니다.");
				}

				return false;
			}
			if(args[0].equalsIgnoreCase("quit")){
				Player p = (Player)sender;
				if(plugin.playerList.containsKey(p.getUniqueId())){
					// The entry is read before removal because its vote, skill, job and death
					// state are still needed below.
					MafiaPlayer mp = plugin.playerList.get(p.getUniqueId());
					plugin.scoreboardHandler.setPlayerMainScoreboard(p);
					plugin.playerList.remove(p.getUniqueId());
					plugin.scoreboardHandler.setScoreNull(p.getName());
					plugin.removeBLINDNESS(p);
					Bukkit.getServer().broadcastMessage(pluginMsg + sender.getName() + "님이 퇴장하셨습니다.");
					if(plugin.isStart() && !mp.isDeath()){
						// A living player who leaves mid-game no longer counts: not alive, not awaited to vote or use a skill,
						// not among the Mafia, and neither their vote of today nor the Mafia's mark on them stands.
						plugin.alive--;
						// A positive vote value means this player has not voted yet, so the
						// pending vote count drops. Otherwise, a vote already cast this morning is
						// taken back off its target's tally.
						if(mp.getVote() > 0)
							plugin.minusVote();
						else if(plugin.gameCounter.isMorning() && mp.getVotePlayer() != null)
							plugin.scoreboardHandler.addScore(Bukkit.getOfflinePlayer(mp.getVotePlayer()).getName(), -1);
						// A positive skill value on a non-Citizen means the night is still waiting
						// for this player's skill.
						if(mp.getSkill() > 0 && mp.getJob() != Jobs.Job.Citizen)
							plugin.minusSkill();
						if(p.getUniqueId().equals(plugin.getKillPlayer()))
							plugin.setKillPlayer(null);
						// The decrement happens only for a Mafia. With two Mafia, the first to
						// quit leaves mafia at 1 and play goes on; when the last one quits, the
						// Citizens win.
						if(mp.getJob() == Jobs.Job.Mafia && --plugin.mafia <= 0){
							plugin.sendMSG("시민팀이 승리하였습니다!!");
							plugin.endGame();
						}else if(plugin.gameCounter.isMorning() ? plugin.getVote() <= 0 : plugin.getSkill() <= 0){
							plugin.gameCounter.setTime(-1);
						}
					}
				}else{
					p.sendMessage(pluginMsg + "이미 퇴장 하셨습니다.");
				}

				return false;
			}
			if(args[0].equalsIgnoreCase("start")){
				if(!plugin.isReady()){
					sender.sendMessage(pluginMsg + "준비를 먼저 해주십시오.");
					return false;
				}
				if(plugin.isStart()){
					sender.sendMessage(pluginMsg + "이미 게임 진행중 입니다.");
					return false;
				}

				int PlayerSize = plugin.playerList.values().size();
				Jobs.Job[] jobSelecter = new Jobs.Job[PlayerSize];

				// With no players the command does nothing, which also keeps jobSelecter[0] from
				// being written on an empty array.
				if(PlayerSize == 0){
					return false;
				}
				// The first four slots get Mafia, Doctor, Police and Spy as far as the player
				// count allows, and the rest get Citizen. With 5 players the deck is Mafia,
				// Doctor, Police, Spy, Citizen.
				if(PlayerSize > 0){
					jobSelecter[0] = Jobs.Job.Mafia;
				}
				if(PlayerSize > 1){
					jobSelecter[1] = Jobs.Job.Doctor;
				}
				if(PlayerSize > 2){
					jobSelecter[2] = Jobs.Job.Police;
				}
				if(PlayerSize > 3){
					jobSelecter[3] = Jobs.Job.Spy;
				}
				for(int i=4;i<jobSelecter.length;i++){
					jobSelecter[i] = Jobs.Job.Citizen;
				}

				// The mafia count must match the deck. With 7 players, slot 4 turns from Citizen
				// into a second Mafia, giving Mafia, Doctor, Police, Spy, Mafia, Citizen, Citizen.
				plugin.mafia = 1;
				if(PlayerSize >= 7){
					jobSelecter[4] = Jobs.Job.Mafia;
					plugin.mafia += 1;
				}

				Random rand = new Random();
				plugin.selfHeal = 2;

				for(UUID u : plugin.playerList.keySet()){
					Player p = Bukkit.getPlayer(u);
					MafiaPlayer MP = plugin.playerList.get(u);

					// Every member starts alive and with one day-time extension, which the time
					// subcommand spends.
					MP.setDeath(false);
					MP.setTimeAdd(1);

					Jobs.Job job = null;
					int errCnt = 0;
					// pick random slots until an unassigned job is found
					do{
						// Each draw nulls its slot so a job is dealt only once, and a draw that
						// lands on an already emptied slot is retried. The last player has a
						// single live slot out of PlayerSize, so several draws are often needed.
						int r = rand.nextInt(PlayerSize);
						job = jobSelecter[r];
						jobSelecter[r] = null;

						// After 1000 failed draws start is abandoned with a broadcast, and players
						// dealt earlier keep the jobs already set.
						if(++errCnt > 1000){
							Bukkit.getServer().broadcastMessage(pluginMsg + "직업선택 중 오류 발생!!! 홍길동한테 알려주세요. >.<");
							return false;
						}
					}while(job == null);
					MP.setJob(job);
					// A member who is not online still receives a job but gets no message.
					if(p != null){
						p.sendMessage(pluginMsg + "========================");
						p.sendMessage(pluginMsg + "당신은 " + ChatColor.RED + ChatColor.BOLD + job.name() + "입니다.");
						p.sendMessage(pluginMsg + "========================");
					}
				}

				plugin.alive = plugin.playerList.size();
				plugin.StartTimer();
				return false;
			}
			if(args[0].equalsIgnoreCase("msg")){
				Player p = (Player)sender;
				// A death message can only be set while the lobby is open and before the game
				// starts.
				if(!plugin.isReady() || plugin.isStart()){
					p.sendMessage(pluginMsg + "현재는 설정할 수 없습니다.");
					return false;
				}
				if(!plugin.playerList.containsKey(p.getUniqueId())){
					p.sendMessage(pluginMsg + "게임에 참여 중이 아닙니다.");
					return false;
				}

				// Typing "/mf msg" alone yields an empty message.
				String txt = sumArgTxt(args, 1);
				plugin.playerList.get(p.getUniqueId()).setDeathMsg(txt);

				p.sendMessage(pluginMsg + "자신의 메시지를 " + txt + "으(로) 설정하셨습니다.");
			}
			// Members who are offline are skipped for scoreboard and blindness resets, but they
			// are still dropped when the list is cleared.
			if(args[0].equalsIgnoreCase("end")){
				plugin.setReady(false);
				plugin.setStart(false);
				plugin.EndTimer();
				for(UUID u : plugin.playerList.keySet()){
					Player p = Bukkit.getPlayer(u);
					if(p == null)
						continue;
					plugin.scoreboardHandler.setPlayerMainScoreboard(p);
					plugin.scoreboardHandler.setScoreNull(p.getName());
					plugin.removeBLINDNESS(p);
				}
				plugin.playerList.clear();
				Bukkit.getServer().broadcastMessage(pluginMsg + "closed");

				return false;
			}

			if(args[0].equalsIgnoreCase("time")){
				Player p = (Player)sender;
				if(!plugin.isStart()){
					p.sendMessage(pluginMsg + "게임이 진행중이지 않습니다.");
					return false;
				}
				if(!plugin.playerList.containsKey(p.getUniqueId())){
					p.sendMessage(pluginMsg + "게임에 참여중이지 않습니다.");
					return false;
				}
				if(!plugin.gameCounter.isMorning()){
					p.sendMessage(pluginMsg + "아침에만 시간을 늘릴 수 있습니다.");
					return false;
				}

				UUID u = p.getUniqueId();
				MafiaPlayer mp = plugin.playerList.get(u);

				if(mp.isDeath()){
					p.sendMessage(pluginMsg + "죽은 사람은 시간을 늘릴 수 없습니다.");
					return false;
				}
				// The allowance comes from setTimeAdd(1) at start, so each living player can
				// extend one morning per game.
				if(mp.getTimeAdd() <= 0){
					p.sendMessage(pluginMsg + "당신은 더 이상 시간을 늘릴 수 없습니다.");
					return false;
				}

				plugin.gameCounter.addTime();
				mp.setTimeAdd(mp.getTimeAdd() - 1);
			}else if(args[0].equalsIgnoreCase("vote")){
				Player p = (Player)sender;
				if(!plugin.isStart()){
					p.sendMessage(pluginMsg + "게임이 진행중이지 않습니다.");
					return false;
				}
				if(!plugin.playerList.containsKey(p.getUniqueId())){
					p.sendMessage(pluginMsg + "게임에 참여중이지 않습니다.");
					return false;
				}
				if(!plugin.gameCounter.isMorning()){
					p.sendMessage(pluginMsg + "아침에만 투표 할 수 있습니다.");
					return false;
				}

				UUID u = p.getUniqueId();
				if(plugin.playerList.get(u).isDeath()){
					p.sendMessage(pluginMsg + "죽은 사람은 투표하실 수 없습니다.");
					return false;
				}

				MafiaPlayer mp = plugin.playerList.get(u);
				if(args.length == 1){
					// The first abstention counts as this player's vote and lowers the pending
					// count. A later abstention instead withdraws the earlier vote from its
					// target's tally.
					if(mp.getVote() > 0){
						plugin.minusVote();
						mp.setVote(0);
					}else{
						UUID preUUID = mp.getVotePlayer();
						if(preUUID != null){
							String preName = Bukkit.getOfflinePlayer(preUUID).getName();
							plugin.scoreboardHandler.addScore(preName, -1);
						}
					}
					mp.setVotePlayer(null);
					plugin.sendMSG(p.getName() + "님이 기권하셨습니다.");
				}else{
					// The target is looked up by name, and the membership and death checks below
					// then use its UUID.
					OfflinePlayer otherPlayer = Bukkit.getOfflinePlayer(args[1]);
					if(otherPlayer == null){
						p.sendMessage(pluginMsg + "잘못된 플레이어 이름 입니다.");
						return false;
					}

					UUID otherUUID = otherPlayer.getUniqueId();
					if(!plugin.playerList.containsKey(otherUUID)){
						p.sendMessage(pluginMsg + "현재 게임 중인 플레이어가 아닙니다.");
						return false;
					}
					if(plugin.playerList.get(otherUUID).isDeath()){
						p.sendMessage(pluginMsg + "죽은 플레이어에게는 투표하실 수 없습니다.");
						return false;
					}

					// A first vote lowers the pending count and adds 1 to the target. A changed
					// vote moves the point instead: if A voted B (B at 1) and now votes C, B drops
					// to 0, C rises to 1, and the pending count stays the same.
					if(mp.getVote() > 0){
						plugin.minusVote();
						mp.setVote(0);
						mp.setVotePlayer(otherUUID);
						plugin.scoreboardHandler.addScore(otherPlayer.getName(), 1);
						plugin.sendMSG(p.getName() + "님이 [" + otherPlayer.getName() + "]님에게 투표하셨습니다.");
					}else{
						UUID preOtherUUID = mp.getVotePlayer();
						if(preOtherUUID != null){
							String preOtherName = Bukkit.getOfflinePlayer(preOtherUUID).getName();
							plugin.scoreboardHandler.addScore(preOtherName, -1);
						}
						mp.setVotePlayer(otherUUID);
						plugin.scoreboardHandler.addScore(otherPlayer.getName(), 1);
						plugin.sendMSG(p.getName() + "님이 [" + otherPlayer.getName() + "]님으로 투표를 변경하셨습니다.");
					}
				}
				// This check runs after abstaining as well, so the last pending voter abstaining
				// also ends the morning.
				if(plugin.getVote() <= 0){
					plugin.sendMSG("모든 사람이 투표를 완료하여 밤이 됩니다.");
					plugin.gameCounter.setTime(-1);
				}
			}else if(args[0].equalsIgnoreCase("skill")){
				Player p = (Player)sender;
				if(!plugin.isStart()){
					p.sendMessage(pluginMsg + "게임이 진행중이지 않습니다.");
					return false;
				}
				if(!plugin.playerList.containsKey(p.getUniqueId())){
					p.sendMessage(pluginMsg + "게임에 참여중이지 않습니다.");
					return false;
				}
				if(plugin.gameCounter.isMorning()){
					p.sendMessage(pluginMsg + "밤에만 기술을 사용 할 수 있습니다.");
					return false;
				}

				UUID u = p.getUniqueId();
				MafiaPlayer mp = plugin.playerList.get(u);
				if(mp.isDeath()){
					p.sendMessage(pluginMsg + "죽은 사람은 기술을 사용 하실 수 없습니다.");
					return false;
				}
				// Only non-Citizen jobs have a skill, which matches the non-Citizen test quit uses
				// when it adjusts the pending skill count.
				if(mp.getJob() == Jobs.Job.Citizen){
					p.sendMessage(pluginMsg + "시민은 기술을 사용할 수 없습니다.");
					return false;
				}
				if(mp.getSkill() <= 0){
					p.sendMessage(pluginMsg + "이미 기술을 사용하셨습니다.");
					return false;
				}

				if(args.length == 1){
					p.sendMessage(pluginMsg + "플레이어를 입력해 주세요.");
				}else{
					OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
					if(target == null){
						p.sendMessage(pluginMsg + "잘못된 플레이어 이름 입니다.");
						return false;
					}
					if(!plugin.playerList.containsKey(target.getUniqueId())){
						p.sendMessage(pluginMsg + "게임 중인 플레이어가 아닙니다.");
						return false;
					}
					if(plugin.playerList.get(target.getUniqueId()).isDeath()){
						p.sendMessage(pluginMsg + "죽은 플레이어에게 기술을 사용할 수 없습니다.");
						return false;
					}

					// A true result returns at once, leaving the skill unspent and the pending
					// skill count unchanged.
					if(Jobs.useSkill(plugin, mp.getJob(), p, target.getUniqueId()))
						return false;

					mp.setSkill(0);
					plugin.minusSkill();

					// When the last awaited skill is used, the night is cut short.
					if(plugin.getSkill() <= 0){
						plugin.sendMSG("모든 사람이 기술을 사용하여 아침이 됩니다.");
						plugin.gameCounter.setTime(-1);
					}
				}
			}else if(args[0].equalsIgnoreCase("score")){
				Player p = (Player)sender;
				plugin.scoreboardHandler.setPlayerScoreboard(p);
			}
		}
		return false;
	}

	/**
	 * Joins args from index i onward with single spaces. The last word is appended outside the
	 * loop, so there is no trailing space: {"msg","good","bye"} with i = 1 gives "good bye". When
	 * i is at or past the end, the result is an empty string.
	 */
	public String sumArgTxt(String[] args, int i){
		String Txt = "";
		if(i >= args.length)
			return Txt;
		for(;i<args.length-1;i++){
			Txt += args[i] + " ";
		}
		Txt += args[i];
		return Txt;
	}
}
