/*
 * A card-game MIDlet that sets up its screens, keeps the player's balance and moves between menu,
 * game, help and about screens. On first launch, startApp starts a thread that shows a loading
 * gauge and loads the saved balance into the static sum. That thread then builds the main menu,
 * the game canvas and the help and about forms, and finally shows a splash canvas that hands over
 * to the menu. commandAction then routes menu choices by the selected entry's label. pauseApp and
 * startApp save and restore the visible screen through currentDisplayable. The balance is stored
 * as three bytes in record 1 of the "RDBalance" record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RedDog extends MIDlet implements CommandListener {
    static final boolean REAL_DEVICE = false;
    static final boolean DEBUG = true;
    Display display;
    /**
     * The screen that startApp shows again when the app resumes after a pause.
     */
    Displayable currentDisplayable;
    /**
     * The screen that Back on the help form returns to.
     */
    Displayable previousDisplayable;
    /**
     * The player's balance, set by loadBalance and passed to the game canvas when the player picks
     * Continue.
     */
    public static int sum;
    Form loadingForm;
    Form helpForm;
    Form aboutForm;
    Form resultForm;
    SplashCanvas splashCanvas;
    RedDogCanvas redDogCanvas;
    private Thread thread;
    Gauge gauge;

    boolean firstTime;
    private Command solveCommand;
    Command exitCommand;
    Command backCommand;

    List mainList;
    List levelList;
    /**
     * Index 3 is the sound entry, which commandAction relabels in place, so this order must match
     * the index used there.
     */
    String[] mainStr = {"Continue", "New game", "Help", "Sound on", "About"};
    private byte level = 1;

    /**
     * These initializers call getAppProperty, so they read the application descriptor while the
     * MIDlet is being constructed.
     */
    final String APP_VERSION =
            "version " + getAppProperty("MIDlet-Version");
    final String APP_NAME = getAppProperty("MIDlet-Name");
    final String APP_SPLASH = "/RedDogSplash.png";
    final String MAIN_STR = getAppProperty("MIDlet-Description");
    final String ABOUT_STR =
            APP_NAME +
            ", version " + getAppProperty("MIDlet-Version") +
            "\nCopyright 2003 Acme Mobile Inc. All rights reserved. Developed by " +
            getAppProperty("MIDlet-Vendor") + " " + getAppProperty("MIDlet-Info-URL") +
            "\nSoftware is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.";

    final String HELP_STR =
            "The 'Red Dog' card game is also known as 'Acey Deucey' or 'Between The Sheets'. It uses four decks of cards. Once the player bets, two cards are drawn. If the two cards are adjacent it is a tie. If the two cards are not adjacent and they don't have the same value the player is allowed to raise his bet, up to the sum of the original bet. If the third drawn card is between the first two cards, the player wins. If the first two cards are identical the player is not allowed to raise his bet. However, if the third card matches the first two identical cards the player is paid 11:1. To learn more about this game, please visit at http://www.cardgames.example/tutorials/reddog.html. For further assistance, please email us at support@cardgames.example.";

    /**
     * Full-screen splash that leaves for the main list after three seconds or on any key or
     * pointer press, whichever comes first.
     */
    static class SplashCanvas extends FullCanvas {
        /**
         * Timer task that calls dismiss on the timer's thread once the delay has passed.
         */
        private static class CountDown extends TimerTask {
            private final SplashCanvas canvas;

            private CountDown(SplashCanvas canvas) {
                this.canvas = canvas;
            }

            public void run() {
                canvas.dismiss();
            }
        }

        private Timer timer;
        private Image splashImg;
        private int width, height;
        private int x, y;
        private Font bigFont, smallFont;
        private final RedDog redDog;


        /**
         * The constructor makes this canvas the current screen itself, so creating it is enough to
         * show it.
         */
        SplashCanvas(RedDog redDog) {
            this.redDog = redDog;
            timer = new Timer();

            width = getWidth();
            height = getHeight();
            bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

            try {
                splashImg = Image.createImage(redDog.APP_SPLASH);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // With the HCENTER | VCENTER anchor in paint, this point is where the image's centre
            // lands; on a 176x208 screen that is (88, 104).
            x = getWidth() / 2;
            y = getHeight() / 2;
            redDog.display.setCurrent(this);
        }

        protected void showNotify() {
            // Scheduled each time the canvas becomes visible, with a 3000 ms delay.
            timer.schedule(new CountDown(this), 3000);
        }

        protected void keyPressed(int keyCode) {
            dismiss();
        }

        protected void pointerPressed(int x, int y) {
            dismiss();
        }

        protected void paint(Graphics g) {
            g.drawImage(splashImg, x, y, Graphics.HCENTER | Graphics.VCENTER);

        }

        /**
         * Reached from the timer thread, a key press or a pointer press. Cancelling the timer
         * drops any pending countdown so the switch does not fire again later.
         */
        private void dismiss() {
            timer.cancel();
            redDog.currentDisplayable = redDog.mainList;
            redDog.display.setCurrent(redDog.currentDisplayable);
        }
    }

    /**
     * Menu entries are matched by their label text, so the labels here must equal those in mainStr
     * and the sound labels set below.
     */
    public void commandAction(Command command, Displayable displayable) {

        if (command == exitCommand) {
            exit();
        }

        if (displayable == mainList) {

            if (mainList.getString(mainList.getSelectedIndex()).equals("New game")) {
                // A new game starts the canvas with 100, the same starting balance loadBalance
                // writes to a fresh store.
                redDogCanvas.init(100);
                currentDisplayable = redDogCanvas;
                display.setCurrent(currentDisplayable);
            }

            else if (mainList.getString(mainList.getSelectedIndex()).equals("Continue")) {
                // Continue resumes with the balance held in sum.
                redDogCanvas.init(sum);
                currentDisplayable = redDogCanvas;
                display.setCurrent(currentDisplayable);
            }

            else if (mainList.getString(mainList.getSelectedIndex()).equals("Help")) {
                // Remembered so that Back on the help form returns to the menu.
                previousDisplayable = mainList;
                currentDisplayable = helpForm;
                display.setCurrent(currentDisplayable);
            }

            else if (mainList.getString(mainList.getSelectedIndex()).equals("About")) {
                currentDisplayable = aboutForm;
                display.setCurrent(currentDisplayable);
            }

            else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound on")) {
                // Swapping the label means the next selection of entry 3 takes the opposite branch
                // and flips the flag back.
                redDogCanvas.sound = false;
                mainList.set(3, "Sound off", null);
            }

            else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound off")) {
                redDogCanvas.sound = true;
                mainList.set(3, "Sound on", null);
            }

        }

        else if (displayable == helpForm) {
            if (command == backCommand) {
                currentDisplayable = previousDisplayable;
                display.setCurrent(currentDisplayable);
            }
        }
        else if (displayable == aboutForm) {
            if (command == backCommand) {
                currentDisplayable = mainList;
                display.setCurrent(currentDisplayable);
            }
        }
    }


    /**
     * A null display marks the first launch, since destroyApp also clears it. Setup runs on its
     * own thread so startApp returns quickly; later calls only restore the saved screen.
     */
    public void startApp() {
        if (display == null) {

            thread = new Thread() {    
                public void run() {
                    try {
                        display = Display.getDisplay(RedDog.this);

                        loadingForm = new Form("Loading...");
                        currentDisplayable = loadingForm;
                        // Non-interactive gauge with a maximum of 5, advanced one step per setup
                        // stage below.
                        gauge = new Gauge("Please wait.", false, 5, 0);
                        loadingForm.append(gauge);

                        gauge.setValue(0);
                        display.setCurrent(loadingForm);

                        // Runs before the menu and canvas are built, so sum already holds the
                        // balance when Continue is picked.
                        loadBalance();

                        exitCommand = new Command("Exit", Command.EXIT, 2);
                        backCommand = new Command("Back", Command.BACK, 2);

                        firstTime = true;

                        gauge.setValue(1);
                        mainList = new List(APP_NAME, List.IMPLICIT, mainStr, null);
                        mainList.addCommand(exitCommand);
                        mainList.setCommandListener(RedDog.this);

                        gauge.setValue(2);
                        redDogCanvas = new RedDogCanvas(RedDog.this);

                        gauge.setValue(3);
                        aboutForm = new Form("About");
                        aboutForm.append(ABOUT_STR);
                        aboutForm.addCommand(backCommand);
                        aboutForm.setCommandListener(RedDog.this);

                        gauge.setValue(4);
                        helpForm = new Form("Help");
                        helpForm.append(HELP_STR);
                        helpForm.addCommand(backCommand);
                        helpForm.setCommandListener(RedDog.this);

                        gauge.setValue(5);
                        // Set before the splash appears, so a pause during the splash leaves
                        // mainList as the screen to resume to.
                        currentDisplayable = RedDog.this.mainList;
                        splashCanvas = new SplashCanvas(RedDog.this);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
        else {
            display.setCurrent(currentDisplayable);
        }
    }

    /**
     * While the menu is the target, it is kept. Otherwise the screen actually showing is captured
     * so startApp can put it back.
     */
    public void pauseApp() {
        if (currentDisplayable != mainList) {
            currentDisplayable = display.getCurrent();
        }
    }

    /**
     * destroyApp releases the references, then notifyDestroyed tells the application manager the
     * MIDlet has finished.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Drops references to every screen, command and the setup thread. The unconditional flag is
     * not consulted.
     */
    public void destroyApp(boolean unconditional) {
        display = null;
        currentDisplayable = null;
        helpForm = null;
        aboutForm = null;
        mainList = null;
        loadingForm = null;
        gauge = null;
        exitCommand = null;
        backCommand = null;
        redDogCanvas = null;
        splashCanvas = null;
        thread = null;
    }

    // Encodes the balance as three base-100 digits.
    static byte[] encodeBalance(int sum) {
        // For 12345 this gives {1, 23, 45}. The last two digits are always 0 to 99, and the first
        // fits a signed byte while sum / 10000 is at most 127.
        byte[] tmp = new byte[3];
        tmp[0] = (byte) (sum / 10000);
        tmp[1] = (byte) ((sum % 10000) / 100);
        tmp[2] = (byte) ((sum % 10000) % 100);
        return tmp;
    }


    /**
     * Opens or creates the store and reads record 1. Any RecordStoreException, including a missing
     * record in a newly created store, falls through to rebuilding the store with a balance of
     * 100.
     */
    final void loadBalance() {
        System.out.println("loadBalance");

        RecordStore appRecordStore = null;
        try {
            appRecordStore = RecordStore.openRecordStore("RDBalance", true);
            byte[] tmp = appRecordStore.getRecord(1);
            // Reverses encodeBalance: {1, 23, 45} gives 1*10000 + 23*100 + 45 = 12345.
            sum = tmp[0] * 10000 + tmp[1] * 100 + tmp[2];
        }
        catch (RecordStoreException e) {
            // Deleting first removes any unreadable store, so the record added next is the first
            // in a fresh store and gets record ID 1, which getRecord(1) expects.
            deleteBalanceStore();
            try {
                appRecordStore = RecordStore.openRecordStore("RDBalance", true);
                appRecordStore.addRecord(encodeBalance(100), 0, 3);
                sum = 100;
            }
            catch (RecordStoreFullException e1) {
            }
            catch (RecordStoreNotFoundException e1) {
            }
            catch (RecordStoreNotOpenException e1) {
            }
            catch (RecordStoreException e1) {
            }
            e.printStackTrace();
        }
        finally {
            // Runs on both the read path and the rebuild path, so the store opened last is closed.
            try {
                appRecordStore.closeRecordStore();
            }
            catch (RecordStoreException e2) {
            }
        }
    }

    /**
     * If the store does not exist, deleteRecordStore throws RecordStoreNotFoundException, which
     * this catch prints.
     */
    private void deleteBalanceStore() {
        try {
            RecordStore.deleteRecordStore("RDBalance");
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

}
