/*
 * Drives the Mafia plug-in end to end through typed /mf commands on the stub Server, then checks
 * what players were sent, their sidebar scores, blindness effects and the plug-in's own fields.
 * Each test builds a fresh server, loads the compiled plug-in and joins six players, of whom only
 * a is an operator, so ready, start and end are typed by a. Time passes only when a test calls
 * tick or turn, which step the scheduler that runs the plug-in's game timer. Roles are dealt at
 * start, so tests find a role's holder through with rather than by a fixed player.
 */
package kr.selnevik.mafia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.selnevik.mafia.Jobs.Job;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of ../shared/JOBS.md, then the rules they rest on, played as players type them on the stand-in server. */
class MafiaTest {
	Server server;
	Mafia plugin;
	/**
	 * a to f join the server in this order; grace and zed join later in single tests and are left
	 * out of all, so the helpers that scan all never see them.
	 */
	Player a, b, c, d, e, f;
	List<Player> all;

	@BeforeEach
	void load() throws Exception {
		// The Server constructor registers itself as the static Bukkit server, so the plug-in's
		// calls reach this instance; null output prints nothing.
		server = new Server(null);
		// The class loader asks its parent first, so Mafia resolves to the test's own class and
		// the cast holds; target/classes must hold the compiled plug-in and its plugin.yml.
		plugin = (Mafia) server.loadPlugin(new File("target/classes"));
		all = Arrays.asList(a = server.join("alice"), b = server.join("bob"), c = server.join("carol"),
				d = server.join("dave"), e = server.join("erin"), f = server.join("frank"));
		a.setOp(true);
	}

	/**
	 * The line is split on single spaces and String.split drops trailing empty words, so "mf vote
	 * " ends as the same two words as "mf vote"; voteAll("") relies on this to abstain.
	 */
	void mf(Player p, String args) {
		server.dispatchCommand(p, "mf " + args);
	}

	/**
	 * Players left out of the list never join; a need not be listed to ready and start, only to
	 * play.
	 */
	void start(Player... players) {
		mf(a, "ready");
		for (Player p : players) {
			mf(p, "join");
		}
		mf(a, "start");
	}

	/**
	 * One call is one scheduler tick; the timer test shows the game clock drops one second every
	 * 20 ticks.
	 */
	void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.getScheduler().tick();
		}
	}

	/** Steps the server until the phase turns or the game ends. */
	void turn() {
		// The phase is recorded first, so the loop stops on a change either way, morning to night
		// or night to morning.
		boolean morning = plugin.gameCounter.isMorning();
		// 20 * 400 = 8000 ticks is more than a morning or a night takes here (6021 and 3620 ticks
		// in the timer test), so the bound only stops a stuck game; the loop also stops as soon as
		// the game ends.
		for (int i = 0; i < 20 * 400 && plugin.isStart() && plugin.gameCounter.isMorning() == morning; i++) {
			tick(1);
		}
	}

	/** Every living player in the game votes (an empty name abstains), then the night falls. */
	void voteAll(String name) {
		for (Player p : all) {
			// containsKey must come first: dead reads the player's game entry and would throw for
			// a player who has left or never joined.
			if (plugin.playerList.containsKey(p.getUniqueId()) && !dead(p)) {
				mf(p, "vote " + name);
			}
		}
		// The last vote brings the night only after a tick passes, so turn steps until the phase
		// flips.
		turn();
	}

	/** Six players start and vote a citizen out: the night falls with that citizen dead. */
	Player nightWithADeadCitizen() {
		start(a, b, c, d, e, f);
		// Six players get one Mafia, Doctor, Police and Spy and two citizens (the quit test uses
		// both), so a citizen exists and executing one leaves five alive with the game at night.
		Player citizen = with(Job.Citizen);
		voteAll(citizen.getName());
		return citizen;
	}

	/** The first living player in the game with that job. */
	Player with(Job job) {
		for (Player p : all) {
			MafiaPlayer mp = plugin.playerList.get(p.getUniqueId());
			// Dead holders are skipped, so after one dies the next living holder in join order is
			// returned, or null if none.
			if (mp != null && mp.getJob() == job && !mp.isDeath()) {
				return p;
			}
		}
		return null;
	}

	boolean dead(Player p) {
		// Throws NullPointerException for a player not in the game, since get returns null.
		return plugin.playerList.get(p.getUniqueId()).isDeath();
	}

	Objective side(Player p) {
		return p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
	}

	int score(Player p) {
		// An unset entry reads as 0, so tests that must tell the two apart use isScoreSet instead.
		return side(p).getScore(p.getName()).getScore();
	}

	boolean got(Player p, String text) {
		// Matches a substring of any message ever sent, so an old message still counts; last
		// checks only the newest.
		for (String msg : p.getMessages()) {
			if (msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	String last(Player p) {
		// Throws for a player who was sent nothing.
		return p.getMessages().get(p.getMessages().size() - 1);
	}

	void refused(Player p, String args, String reply) {
		mf(p, args);
		// The failure text carries the reply actually sent.
		assertTrue(last(p).contains(reply), args + " answered " + last(p));
	}

	@Test
	void loadRegistersTheSidebarAndTheCommand() {
		// The sidebar exists from load, under its idle title, before any game is readied.
		assertEquals("Mafia 준비중", plugin.scoreboardHandler.sideObj.getDisplayName());
		assertEquals(DisplaySlot.SIDEBAR, plugin.scoreboardHandler.sideObj.getDisplaySlot());
		refused(a, "join", "게임이 준비 되어있지 않습니다.");
	}

	@Test
	void readyOpensTheGameOnceAndOnlyForAnOperator() {
		// b is not an operator, so ready is refused and nothing opens until a types it.
		refused(b, "ready", "권한이 없습니다.");
		mf(a, "ready");
		// The opening notice reaches players who have not joined.
		assertTrue(got(b, "마피아 게임장이 열렸습니다.") && got(b, "스폰의 마피아 게임장으로 와주세요."));
		refused(a, "ready", "준비 대기 상태이거나");
	}

	@Test
	void joinEntersTheReadyGameOnce() {
		mf(a, "ready");
		mf(a, "join");
		// Joining puts the game's shared sidebar objective on the joiner's scoreboard with a score
		// of 0 set.
		assertSame(plugin.scoreboardHandler.sideObj, side(a));
		assertTrue(side(a).getScore("alice").isScoreSet());
		assertEquals(0, score(a));
		assertTrue(got(b, "alice님이 입장하셨습니다.") && got(a, "/mf msg [죽었을 때 메시지]"));
		refused(a, "join", "이미 입장 하셨습니다.");
		mf(b, "join");
		mf(a, "start");
		// After start, join is refused even to a player new to the game.
		refused(c, "join", "게임이 시작 중 입니다.");
	}

	@Test
	void quitLeavesTheGame() {
		mf(a, "ready");
		mf(a, "join");
		mf(b, "join");
		// Blindness given before quit shows that quit strips it.
		a.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0));
		mf(a, "quit");
		// quit puts the main scoreboard back and removes the entry from the game sidebar.
		assertSame(server.getScoreboardManager().getMainScoreboard(), a.getScoreboard());
		assertFalse(side(b).getScore("alice").isScoreSet());
		assertFalse(a.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertTrue(got(b, "alice님이 퇴장하셨습니다."));
		refused(a, "quit", "이미 퇴장 하셨습니다.");
	}

	@Test
	void aLivingPlayerWhoQuitsMidGameNoLongerCounts() {
		start(a, b, c, d, e, f);
		Player mafia = with(Job.Mafia), police = with(Job.Police), spy = with(Job.Spy), citizen = with(Job.Citizen);
		// Only the citizen votes for anyone; the other four abstain.
		mf(citizen, "vote " + spy.getName());
		for (Player p : Arrays.asList(mafia, police, spy, with(Job.Doctor))) {
			mf(p, "vote");
		}
		// Both citizens leave before voting is complete; the four left have all voted, so within
		// 20 ticks the night falls with no execution and alive is 4.
		mf(citizen, "quit");
		// The first citizen is no longer in the game, so with finds the other one.
		mf(with(Job.Citizen), "quit");
		tick(20);
		assertFalse(plugin.gameCounter.isMorning());
		assertTrue(got(spy, "처형이 성립되지 않았습니다.") && plugin.alive == 4);
		mf(mafia, "skill " + police.getName());
		// The police, whom the mafia targeted, leaves before morning, so the morning reports that
		// nobody was killed.
		mf(police, "quit");
		mf(spy, "skill " + mafia.getName());
		mf(with(Job.Doctor), "skill " + spy.getName());
		tick(20);
		assertTrue(plugin.gameCounter.isMorning() && got(spy, "마피아가 아무도 죽이지 않았습니다."));
		// With the mafia gone the citizens win at once, with no tick needed.
		mf(mafia, "quit");
		assertTrue(got(spy, "시민팀이 승리하였습니다!!") && !plugin.isStart());
	}

	@Test
	void msgSetsTheLastWordsShownAtDeath() {
		mf(a, "ready");
		mf(a, "join");
		// Last words are accepted only after joining a readied game.
		mf(a, "msg see you");
		assertTrue(last(a).contains("see you으(로) 설정하셨습니다."));
		mf(b, "join");
		mf(c, "join");
		mf(a, "start");
		// All three vote for a, a included, so a is executed at night and b is shown the last
		// words.
		voteAll("alice");
		assertTrue(got(b, "alice님의 유언: see you"));
	}

	@Test
	void msgIsRefusedOutsideTheReadyGame() {
		// Refused before ready, then to a player not joined, then once the game has started.
		refused(a, "msg hi", "현재는 설정할 수 없습니다.");
		mf(a, "ready");
		refused(a, "msg hi", "게임에 참여 중이 아닙니다.");
		mf(a, "join");
		mf(a, "start");
		refused(a, "msg hi", "현재는 설정할 수 없습니다.");
	}

	@Test
	void startTellsEachPlayerTheirRoleAndOpensTheMorning() {
		start(a, b, c, d, e);
		for (Player p : Arrays.asList(a, b, c, d, e)) {
			// The role line is the Job constant's name followed by 입니다.
			assertTrue(got(p, plugin.playerList.get(p.getUniqueId()).getJob().name() + "입니다."));
			assertTrue(got(p, "아침이 되었습니다."));
		}
		assertTrue(plugin.isStart() && plugin.gameCounter.isMorning());
		// The morning opens with 300 seconds on the clock.
		assertEquals(300, plugin.gameCounter.getTime());
	}

	@Test
	void startIsRefusedBeforeReadyAndOnceStarted() {
		refused(a, "start", "준비를 먼저 해주십시오.");
		start(a, b);
		refused(a, "start", "이미 게임 진행중 입니다.");
	}

	@Test
	void theDealGivesEachRoleAndASecondMafiaFromSevenPlayers() {
		start(a, b, c, d);
		// Four players get exactly the four special roles.
		assertTrue(jobs().containsAll(Arrays.asList(Job.Mafia, Job.Doctor, Job.Police, Job.Spy)));
		// end closes the game so a new one can be readied for seven.
		mf(a, "end");
		start(a, b, c, d, e, f, server.join("grace"));
		// From seven players two are dealt Mafia, and the plug-in's mafia counter agrees.
		assertEquals(2, Collections.frequency(jobs(), Job.Mafia));
		assertEquals(2, plugin.mafia);
	}

	List<Job> jobs() {
		List<Job> jobs = new ArrayList<Job>();
		for (MafiaPlayer mp : plugin.playerList.values()) {
			jobs.add(mp.getJob());
		}
		return jobs;
	}

	@Test
	void theTimerShowsTheTimeLeftAndTurnsThePhases() {
		start(a, b, c, d);
		// The first tick runs the timer and shows 05:00; 20 more ticks show 04:59.
		tick(1);
		assertEquals("남은 시간: 05:00", side(a).getDisplayName());
		tick(20);
		assertEquals("남은 시간: 04:59", side(a).getDisplayName());
		// After 1 + 20 + 5999 = 6020 ticks it is still morning and tick 6021 brings the night; the
		// night then turns to morning 20 * 181 = 3620 ticks later.
		tick(20 * 300 - 1);
		assertTrue(plugin.gameCounter.isMorning());
		tick(1);
		assertFalse(plugin.gameCounter.isMorning());
		tick(20 * 181 - 1);
		assertFalse(plugin.gameCounter.isMorning());
		tick(1);
		assertTrue(plugin.gameCounter.isMorning());
	}

	@Test
	void timeAddsThirtySecondsOncePerPlayer() {
		start(a, b, c, d);
		tick(1);
		// time adds 30 seconds: the 05:00 after the first tick becomes 05:30, which reads 05:29
		// after 20 ticks.
		mf(a, "time");
		tick(20);
		assertEquals("남은 시간: 05:29", side(a).getDisplayName());
		refused(a, "time", "당신은 더 이상 시간을 늘릴 수 없습니다.");
	}

	@Test
	void timeIsRefusedBeforeTheStartOutsideTheGameAtNightAndToTheDead() {
		refused(a, "time", "게임이 진행중이지 않습니다.");
		// Returns at night with one citizen dead; zed joins the server but never the game.
		Player dead = nightWithADeadCitizen();
		refused(server.join("zed"), "time", "게임에 참여중이지 않습니다.");
		refused(a, "time", "아침에만 시간을 늘릴 수 있습니다.");
		// turn brings the morning, so the dead player's refusal is the one about death.
		turn();
		refused(dead, "time", "죽은 사람은 시간을 늘릴 수 없습니다.");
	}

	@Test
	void voteTalliesAndTheLastVoteBringsTheNight() {
		start(a, b, c, d);
		mf(a, "vote bob");
		// A vote shows as the target's sidebar score.
		assertEquals(1, score(b));
		assertTrue(got(c, "alice님이 [bob]님에게 투표하셨습니다."));
		mf(b, "vote");
		mf(c, "vote");
		// Three of four have voted, so 21 ticks pass and it is still morning.
		tick(21);
		assertTrue(plugin.gameCounter.isMorning());
		mf(d, "vote");
		// The fourth vote brings the night within 20 ticks.
		tick(20);
		assertFalse(plugin.gameCounter.isMorning());
	}

	@Test
	void aChangedVoteOrAnAbstentionMovesTheTallyAndATieExecutesNobody() {
		start(a, b, c, d);
		mf(a, "vote bob");
		// Changing the vote moves the point from bob to carol.
		mf(a, "vote carol");
		assertEquals(0, score(b));
		assertEquals(1, score(c));
		mf(a, "vote");
		assertEquals(0, score(c));
		// getVote counts players yet to vote: four players with a done gives 3, and b's abstention
		// brings it to 2.
		assertEquals(3, plugin.getVote());
		mf(b, "vote");
		assertEquals(2, plugin.getVote());
		mf(a, "vote dave");
		mf(b, "vote carol");
		mf(c, "vote");
		mf(d, "vote");
		// One vote each for dave and carol is a tie, so nobody is executed and all four stay
		// alive.
		turn();
		assertTrue(got(a, "처형이 성립되지 않았습니다."));
		assertEquals(4, plugin.alive);
	}

	@Test
	void voteIsRefusedBeforeTheStartOutsideAtNightToTheDeadAndForAStrangerOrTheDead() {
		refused(a, "vote bob", "게임이 진행중이지 않습니다.");
		Player dead = nightWithADeadCitizen();
		refused(server.join("zed"), "vote bob", "게임에 참여중이지 않습니다.");
		refused(a, "vote bob", "아침에만 투표 할 수 있습니다.");
		turn();
		refused(dead, "vote bob", "죽은 사람은 투표하실 수 없습니다.");
		// A citizen was the one voted out, so the mafia is alive and these refusals come from the
		// target checks.
		refused(with(Job.Mafia), "vote zed", "현재 게임 중인 플레이어가 아닙니다.");
		refused(with(Job.Mafia), "vote " + dead.getName(), "죽은 플레이어에게는 투표하실 수 없습니다.");
	}

	@Test
	void nightExecutesTheMostVotedAndBlindsTheLiving() {
		start(a, b, c, d);
		Player doctor = with(Job.Doctor), police = with(Job.Police);
		voteAll(doctor.getName());
		assertTrue(dead(doctor) && !dead(police));
		// An executed player's sidebar score becomes -2.
		assertEquals(-2, score(doctor));
		assertTrue(got(a, doctor.getName() + "님이 처형 당했습니다."));
		String words = null;
		for (String msg : a.getMessages()) {
			if (msg.contains(doctor.getName() + "님의 유언: ")) {
				// "유언: " is four characters, so adding 4 to its index yields just the words after
				// it.
				words = msg.substring(msg.indexOf("유언: ") + 4);
			}
		}
		// No msg was set, so the words come from DeathMSGList.
		assertTrue(Arrays.asList(DeathMSGList.deathMSGList).contains(words));
		// Blindness goes to the living at night, not to the executed.
		assertTrue(police.hasPotionEffect(PotionEffectType.BLINDNESS) && !doctor.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertTrue(last(police).contains("/mf skill [플레이어이름]"));
	}

	@Test
	void skillsAnswerAndTheLastSkillBringsTheMorning() {
		start(a, b, c, d);
		// Everyone abstains, so the night falls with nobody executed.
		voteAll("");
		Player mafia = with(Job.Mafia), doctor = with(Job.Doctor), police = with(Job.Police), spy = with(Job.Spy);
		mf(mafia, "skill " + police.getName());
		assertTrue(last(mafia).contains(police.getName() + "님을 오늘 밤에 죽입니다."));
		mf(police, "skill " + mafia.getName());
		assertTrue(last(police).contains("님은 마피아입니다."));
		mf(spy, "skill " + doctor.getName());
		assertTrue(last(spy).contains("님은 마피아가 아닙니다."));
		// Three of the four night roles have used their skill, so 21 ticks pass and it is still
		// night.
		tick(21);
		assertFalse(plugin.gameCounter.isMorning());
		mf(doctor, "skill " + police.getName());
		assertTrue(got(doctor, police.getName() + "님을 오늘 밤에 살립니다."));
		// The doctor's skill is the last one, so the morning is announced and comes within 20
		// ticks.
		assertTrue(last(a).contains("모든 사람이 기술을 사용하여 아침이 됩니다."));
		tick(20);
		assertTrue(plugin.gameCounter.isMorning());
	}

	@Test
	void theDoctorSavesTheTargetSelfHealsTwiceAndPoliceAndSpyTellTheMafia() {
		// Five players add a citizen to the four roles.
		start(a, b, c, d, e);
		Player mafia = with(Job.Mafia), doctor = with(Job.Doctor), police = with(Job.Police), spy = with(Job.Spy),
				citizen = with(Job.Citizen);
		voteAll("");
		mf(police, "skill " + citizen.getName());
		assertTrue(last(police).contains("님은 마피아가 아닙니다."));
		mf(spy, "skill " + mafia.getName());
		assertTrue(last(spy).contains("님은 마피아입니다."));
		mf(mafia, "skill " + doctor.getName());
		// The doctor heals itself against the mafia's kill, so the morning reports the save.
		mf(doctor, "skill " + doctor.getName());
		turn();
		assertTrue(got(a, "마피아에게 죽을 뻔한 플레이어를 의사가 살렸습니다.") && !dead(doctor));
		voteAll("");
		// The second self heal is accepted; the mafia uses no skill, so the night runs out its
		// timer.
		mf(doctor, "skill " + doctor.getName());
		turn();
		voteAll("");
		// The third self heal is refused after two, and no heal target is left set.
		refused(doctor, "skill " + doctor.getName(), "자힐은 2번까지 입니다.");
		assertNull(plugin.getHealPlayer());
	}

	@Test
	void skillIsRefusedByDayToCitizensAndTheDeadOnceUsedAndWithoutALivingPlayer() {
		refused(a, "skill bob", "게임이 진행중이지 않습니다.");
		Player dead = nightWithADeadCitizen(), police = with(Job.Police);
		refused(server.join("zed"), "skill bob", "게임에 참여중이지 않습니다.");
		refused(with(Job.Citizen), "skill bob", "시민은 기술을 사용할 수 없습니다.");
		refused(dead, "skill bob", "죽은 사람은 기술을 사용 하실 수 없습니다.");
		// A skill without a name is refused before any target check.
		refused(police, "skill", "플레이어를 입력해 주세요.");
		refused(police, "skill zed", "게임 중인 플레이어가 아닙니다.");
		refused(police, "skill " + dead.getName(), "죽은 플레이어에게 기술을 사용할 수 없습니다.");
		// A first use succeeds, so the next one is refused as already used.
		mf(police, "skill " + with(Job.Spy).getName());
		refused(police, "skill bob", "이미 기술을 사용하셨습니다.");
		turn();
		// By morning the refusal is about the phase.
		refused(police, "skill bob", "밤에만 기술을 사용 할 수 있습니다.");
	}

	@Test
	void morningKillsTheMarkedPlayerLiftsBlindnessAndGivesNewVotes() {
		start(a, b, c, d);
		voteAll("");
		Player police = with(Job.Police), spy = with(Job.Spy);
		// The mafia marks the police while the doctor saves the spy, so the kill goes through.
		mf(with(Job.Mafia), "skill " + police.getName());
		mf(with(Job.Doctor), "skill " + spy.getName());
		turn();
		// The night kill is announced with the same 처형 당했습니다 text as an execution.
		assertTrue(dead(police) && got(a, police.getName() + "님이 처형 당했습니다."));
		assertFalse(spy.hasPotionEffect(PotionEffectType.BLINDNESS));
		// The three living players get fresh votes: getVote is 3 and the spy holds 1.
		assertEquals(3, plugin.getVote());
		assertEquals(1, plugin.playerList.get(spy.getUniqueId()).getVote());
	}

	@Test
	void theLastMafiaExecutedGivesTheCitizensWinWithTheRoles() {
		start(a, b, c, d);
		Player mafia = with(Job.Mafia);
		voteAll(mafia.getName());
		// The win message lists every role holder; with still finds them since only the mafia
		// died.
		assertTrue(got(a, "시민팀이 승리하였습니다!!") && got(a, "마피아: " + mafia.getName())
				&& got(a, "스파이: " + with(Job.Spy).getName()) && got(a, "경찰: " + with(Job.Police).getName())
				&& got(a, "의사: " + with(Job.Doctor).getName()));
		// 40 ticks later the sidebar title is back to idle and the game timer is cancelled.
		tick(40);
		assertEquals("Mafia 준비중", side(a).getDisplayName());
		assertFalse(plugin.isStart());
		assertTrue(plugin.gameTimer.isCancelled());
	}

	@Test
	void aKillThatLeavesTwoAliveGivesTheMafiaWin() {
		start(a, b, c);
		voteAll("");
		// With three players the mafia kills the police, leaving two alive, which ends the game
		// for the mafia.
		mf(with(Job.Mafia), "skill " + with(Job.Police).getName());
		turn();
		assertTrue(got(a, "마피아팀이 이겼습니다!!"));
		assertFalse(plugin.isStart());
	}

	@Test
	void scoreShowsTheGameScoreboardAgain() {
		mf(a, "ready");
		mf(a, "join");
		// Switching a to the main scoreboard hides the game sidebar until score puts it back.
		a.setScoreboard(server.getScoreboardManager().getMainScoreboard());
		mf(a, "score");
		assertSame(plugin.scoreboardHandler.sideObj, side(a));
	}

	@Test
	void endClosesTheGame() {
		start(a, b, c, d);
		voteAll("");
		// end at night resets scoreboards, sidebar entries, blindness and the player list, and
		// cancels the timer.
		mf(a, "end");
		assertSame(server.getScoreboardManager().getMainScoreboard(), b.getScoreboard());
		assertFalse(plugin.scoreboardHandler.sideObj.getScore("bob").isScoreSet());
		assertFalse(b.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertTrue(plugin.playerList.isEmpty() && got(b, "closed"));
		assertTrue(plugin.gameTimer.isCancelled());
	}
}
