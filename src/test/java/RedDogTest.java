/*
 * Drives the RedDog MIDlet with key presses and commands sent through MicroEmulator's bridge, then
 * reads the table canvas's private fields by reflection to check bets, balances and payouts.
 * startPhone boots the phone once, records the balance and the stored record before any key, and
 * leaves the main list showing. All tests share that one midlet, and most begin a round with "New
 * game". Every input helper ends by waiting on the display's serial queue, so checks run only
 * after the phone has handled the input. deal swaps the table's Random for a scripted one, so each
 * round has fixed cards.
 */
import com.nokia.mid.ui.FullCanvas;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

// Runs the real RedDog MIDlet in MicroEmulator's headless host, once per test JVM.
public class RedDogTest {
    /**
     * The running MIDlet, shared by every test in the JVM and also reached by RedDogExitTest
     * through startPhone.
     */
    static RedDog midlet;
    static Displayable afterSplashKey;
    /**
     * Captured in startPhone before the first key, so tests that later change the balance do not
     * affect the start-up check.
     */
    static int balanceAtStart;
    static byte[] storedAtStart;
    /**
     * select is soft key 3 (-5); the arrow codes are asked of the canvas in startPhone because the
     * emulated device decides them.
     */
    static int select = FullCanvas.KEY_SOFTKEY3, up, down, left, right;

    @BeforeClass
    public static void startPhone() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "RedDog.jad", "RedDog"});
        midlet = (RedDog) MIDletBridge.getCurrentMIDlet();
        // The splash may appear only after main returns, so this polls until it is the current
        // screen.
        waitFor(() -> midlet.splashCanvas != null && midlet.display.getCurrent() == midlet.splashCanvas);
        up = midlet.redDogCanvas.getKeyCode(Canvas.UP);
        down = midlet.redDogCanvas.getKeyCode(Canvas.DOWN);
        left = midlet.redDogCanvas.getKeyCode(Canvas.LEFT);
        right = midlet.redDogCanvas.getKeyCode(Canvas.RIGHT);
        balanceAtStart = RedDog.sum;
        storedAtStart = stored();
        // The first key on the splash; the screen it leads to is kept for the start-up test, which
        // expects the main list.
        key(Canvas.KEY_NUM5);
        afterSplashKey = midlet.display.getCurrent();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 20 ms, about four seconds; the final assertTrue checks once
        // more, so a condition met during the last sleep still passes, and a timeout fails the
        // test instead of hanging it.
        for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(20);
        assertTrue(condition.call());
    }

    // Runs on the phone's event thread after the events already sent, then waits for the screen it sets.
    static void onPhone(Runnable action) throws InterruptedException {
        // The empty second step is queued only after the action has run, so work the action queued
        // in turn is handled before this returns.
        for (Runnable step : new Runnable[] {action, () -> {}}) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(() -> { step.run(); done.countDown(); });
            // A 30-second limit turns a stuck event thread into a test failure.
            assertTrue(done.await(30, TimeUnit.SECONDS));
        }
    }

    static void key(int... codes) throws InterruptedException {
        for (int code : codes) MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        // With no codes, as key() is called later, this only waits for events already sent.
        onPhone(() -> {});
    }

    static void fire(Command command, Displayable displayable) throws InterruptedException {
        onPhone(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, displayable));
    }

    static void choose(String choice) throws InterruptedException {
        // Selects the last entry matching the text; if none matches, SELECT fires on whatever
        // entry was already selected.
        for (int i = 0; i < midlet.mainList.size(); i++)
            if (midlet.mainList.getString(i).equals(choice)) midlet.mainList.setSelectedIndex(i, true);
        fire(List.SELECT_COMMAND, midlet.mainList);
    }

    static Field field(String name) throws Exception {
        Field field = RedDogCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object table(String name) throws Exception {
        return field(name).get(midlet.redDogCanvas);
    }

    static byte[] stored() throws Exception {
        // Opened without creating it; record 1 holds the balance bytes in the form encodeBalance
        // produces, and finally closes the store even if getRecord throws.
        RecordStore store = RecordStore.openRecordStore("RDBalance", false);
        try {
            return store.getRecord(1);
        }
        finally {
            store.closeRecordStore();
        }
    }

    // Deals the given cards (1-13 spades A-K, 14-26 clubs, ... 52 the king of hearts) in turn.
    static void deal(int... cards) throws Exception {
        // Only the no-argument nextInt is scripted, returning card minus 1 (0-51); deal(2, 9)
        // yields 1 then 8, and a round that draws more cards than were given throws
        // ArrayIndexOutOfBoundsException.
        field("random").set(midlet.redDogCanvas, new Random() {
            int next;

            public int nextInt() {
                return cards[next++] - 1;
            }
        });
    }

    // A new game, a $1 bet on the given cards, standing on a spread; returns the balance.
    static int play(int... cards) throws Exception {
        choose("New game");
        deal(cards);
        // Select adds the $1 chip, and three rights reach the deal position, where select deals.
        key(select, right, right, right, select);
        // State 2 is a spread awaiting a raise; select there deals the third card without raising,
        // while a pair or tie never sets state 2.
        if ((Integer) table("state") == 2) key(select);
        return (Integer) table("sum");
    }

    @Test
    public void startShowsTheMainListAfterTheSplashAndResumesTheCurrentScreen() throws Exception {
        assertEquals("Loading...", midlet.loadingForm.getTitle());
        assertEquals(100, balanceAtStart);
        // Before any key, both the static balance and record 1 hold 100.
        assertArrayEquals(RedDog.encodeBalance(100), storedAtStart);
        assertSame(midlet.mainList, afterSplashKey);
        assertEquals("Red Dog", midlet.mainList.getTitle());
        String[] choices = {"Continue", "New game", "Help", "Sound on", "About"};
        for (int i = 0; i < choices.length; i++) assertEquals(choices[i], midlet.mainList.getString(i));

        choose("New game");
        key(FullCanvas.KEY_SOFTKEY1);
        // The about form is shown only while paused, so finding the main list afterwards shows
        // that startApp brings back the screen current at pauseApp.
        midlet.pauseApp();
        onPhone(() -> midlet.display.setCurrent(midlet.aboutForm));
        midlet.startApp();
        onPhone(() -> {});
        assertSame(midlet.mainList, midlet.display.getCurrent());
    }

    @Test
    public void newGameOpensTheTableWithOneHundredDollars() throws Exception {
        // A stale static balance of 7 must not carry into a new game.
        RedDog.sum = 7;
        choose("New game");
        assertSame(midlet.redDogCanvas, midlet.display.getCurrent());
        assertEquals(100, table("sum"));
        assertEquals("MAKE YOUR BET", table("message"));
    }

    @Test
    public void theArmMovesOverTheChipsAndSelectAddsThem() throws Exception {
        choose("New game");
        key(down, select, right, select, left, up, select);
        assertEquals(31, table("bet"));
        assertEquals("BET $ 31", table("message"));
        key(right, right, right, down);
        assertEquals(5, table("selected"));
    }

    @Test
    public void betsStopAtOneHundredTwiceTheFirstBetOrTheBalanceAndClearOrAnEmptyBetDealsNothing() throws Exception {
        choose("New game");
        // With no bet, dealing leaves state 1 and no first card.
        key(right, right, right, select);
        assertEquals(1, table("state"));
        assertEquals(0, table("card1"));
        key(left);
        // Five selects on this chip stop at $100.
        for (int i = 0; i < 5; i++) key(select);
        assertEquals(100, table("bet"));
        key(right, down, select);
        assertEquals(0, table("bet"));
        assertEquals(1, table("selected"));

        deal(2, 9);
        key(right, right, select, right, select);
        assertEquals(2, table("state"));
        // The first bet was 25, so the raise stops at 50.
        key(left, select, select);
        assertEquals(50, table("bet"));

        choose("New game");
        field("sum").set(midlet.redDogCanvas, 30);
        deal(2, 9);
        // With a $30 balance the second $25 chip and the raise are both refused, so the bet stays
        // 25.
        key(right, right, select, select, right, select, left, select);
        assertEquals(25, table("bet"));
        assertEquals(2, table("state"));
        choose("New game");
        field("sum").set(midlet.redDogCanvas, 0);
        // With a zero balance, select shows an Alert and the static balance stays 0.
        key(select);
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        assertEquals(0, RedDog.sum);
    }

    @Test
    public void aRoundDealsTwoCardsThenRaiseDealsTheThirdAndPays() throws Exception {
        choose("New game");
        deal(2, 9, 18);
        key(select, right, right, right, select);
        assertEquals(2, table("state"));
        key(left, left, left, select, right, right, right, select);
        // The raised bet wins: the balance is 102, and the table goes back to betting with an
        // empty bet.
        assertEquals(102, table("sum"));
        assertEquals(1, table("state"));
        assertEquals(0, table("bet"));
    }

    @Test
    public void spreadsOfOneTwoAndThreePayFiveFourAndTwoToOneAndOutsideLoses() throws Exception {
        // Card 19 is the six of clubs: 5 and 7 is a spread of one paying 5:1 (105), 5 and 8 pays
        // 4:1 (104), 5 and 9 pays 2:1 (102), and 22, the nine of clubs, falls outside 5-9 and
        // loses $1 (99).
        assertEquals(105, play(5, 7, 19));
        assertEquals(104, play(5, 8, 19));
        assertEquals(102, play(5, 9, 19));
        assertEquals(99, play(5, 9, 22));
    }

    @Test
    public void aMatchingPairPaysElevenToOneAnotherThirdLosesAndATieKeepsTheBet() throws Exception {
        // Three kings pay 11:1 (111); a pair of sixes followed by a seven loses (99).
        assertEquals(111, play(13, 26, 52));
        assertEquals(99, play(6, 19, 7));
        choose("New game");
        // The six of spades and the seven of clubs are consecutive, so the round is a tie.
        deal(6, 20);
        key(select, right, right, right);
        // Sent without key()'s wait, so the tie message can be polled for, then key() waits for
        // the phone before the balance and the kept $1 bet are checked.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(select);
        waitFor(() -> "TIE, TRY AGAIN".equals(table("message")));
        key();
        assertEquals(100, table("sum"));
        assertEquals(1, table("bet"));
    }

    @Test
    public void eitherSoftKeySavesTheBalanceAndShowsTheMainList() throws Exception {
        for (int softKey : new int[] {FullCanvas.KEY_SOFTKEY1, FullCanvas.KEY_SOFTKEY2}) {
            choose("New game");
            // Each soft key saves a different balance (1240, 1241), so each pass checks a freshly
            // saved value.
            field("sum").set(midlet.redDogCanvas, 1234 - softKey);
            key(softKey);
            assertSame(midlet.mainList, midlet.display.getCurrent());
            assertEquals(1234 - softKey, RedDog.sum);
            assertArrayEquals(RedDog.encodeBalance(1234 - softKey), stored());
        }
    }

    @Test
    public void continueOpensTheTableWithTheBalanceSavedByAnEarlierRun() throws Exception {
        RecordStore store = RecordStore.openRecordStore("RDBalance", false);
        // Writes the first three bytes of the encoded 10203 as record 1, then loadBalance reads it
        // back so Continue opens the table with it.
        store.setRecord(1, RedDog.encodeBalance(10203), 0, 3);
        store.closeRecordStore();
        midlet.loadBalance();
        choose("Continue");
        assertSame(midlet.redDogCanvas, midlet.display.getCurrent());
        assertEquals(10203, table("sum"));
    }

    @Test
    public void helpShowsTheRulesAndBackReturns() throws Exception {
        choose("Help");
        assertSame(midlet.helpForm, midlet.display.getCurrent());
        assertTrue(((StringItem) midlet.helpForm.get(0)).getText().contains("paid 11:1"));
        fire(midlet.backCommand, midlet.helpForm);
        assertSame(midlet.mainList, midlet.display.getCurrent());
    }

    @Test
    public void aboutShowsTheDescriptorAndBackReturns() throws Exception {
        choose("About");
        assertSame(midlet.aboutForm, midlet.display.getCurrent());
        String about = ((StringItem) midlet.aboutForm.get(0)).getText();
        assertTrue(about.startsWith("Red Dog, version 1.0\n"));
        assertTrue(about.contains("Developed by Acme Mobile Inc. http://www.cardgames.example/"));
        fire(midlet.backCommand, midlet.aboutForm);
        assertSame(midlet.mainList, midlet.display.getCurrent());
    }

    @Test
    public void soundOnTurnsTheTableSoundsOffAndBackOn() throws Exception {
        choose("Sound on");
        assertFalse(midlet.redDogCanvas.sound);
        // The menu entry's label flips along with the canvas's sound flag.
        assertEquals("Sound off", midlet.mainList.getString(3));
        choose("Sound off");
        assertTrue(midlet.redDogCanvas.sound);
        assertEquals("Sound on", midlet.mainList.getString(3));
    }
}
