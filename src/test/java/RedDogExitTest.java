import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

// Exit ends the MIDlet, so this test has a JVM of its own (surefire's reuseForks is off).
public class RedDogExitTest {

    @Test
    public void exitDestroysTheMidletAndNotifiesTheHost() throws Exception {
        // The @BeforeClass method belongs to RedDogTest, so it is called here by hand.
        RedDogTest.startPhone();
        RedDog midlet = RedDogTest.midlet;
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(midlet.exitCommand, midlet.mainList);
        assertNull(midlet.display);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
