import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Sounds {

    private void play(int note, int duration) {
        try {
            // Tone is a MIDI note (60 is middle C), length in milliseconds, volume 80 of 100.
            Manager.playTone(note, duration, 80);
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    void playCardSound() {  // a card is taken
        play(84, 60);
    }

    void playLoseSound() {  // the dealer wins
        play(48, 500);
    }

    void playWinSound() {  // the player wins
        play(76, 400);
    }

    void playPairOrTieSound() {  // a pair or a tie
        play(64, 250);
    }
}
