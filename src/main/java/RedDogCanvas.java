/*
 * Runs a Red Dog card game on a full-screen Nokia canvas. The constructor renders the card faces
 * into images once, init starts a betting round, and keyPressed drives everything else: chip keys
 * grow the bet, the bet key deals two cards through firstMove and check2Cards, and a second select
 * in state 2 deals the third card through check3Cards. Each change is shown through paint, which
 * composes the frame in an off-screen image before copying it to the screen. The balance sum is
 * copied to RedDog.sum and saved by saveBalance when the player leaves or runs out of money.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RedDogCanvas extends FullCanvas {
    private int screenWidth;
    private int screenHeight;

    static final int MAXBET = 100;
    private int level;

    private int score;
    
    /**
     * Player balance. A stake is never deducted when it is placed; it is subtracted on a loss and
     * the payout is added on a win, so sum still includes the stake during a round.
     */
    private int sum;

    /**
     * Current stake. Chips add to it while betting and, up to the doubled limit in max, again
     * after two cards are dealt.
     */
    private int bet; 
    
    /**
     * 1 while betting, 2 while the third card is awaited; check2Cards moves to 2 only when at
     * least one rank lies between the first two cards.
     */
    private int state; 
    /**
     * Cursor slot 1 to 5: 1$, 5$, 25$, bet/raise, clear/stand. It indexes aX and aY, whose entry 0
     * is never reached.
     */
    private int selected;
    
    private int chipsCounter1;
    private int chipsCounter2;
    private int chipsCounter3;
   
    private int i;
    private int j;
    private int a;
    private int b;
    private int c; 
    
    /**
     * Payout of the winning hand being shown; while it is nonzero, makeYourBet leaves the win
     * message in place.
     */
    private int win;
    
    /**
     * Indexes into cardsImg and points; 0 is the blank slot, so a card not yet dealt draws an
     * empty 30 by 40 image.
     */
    private int card1;   
    private int card2;
    private int card3; 
    /**
     * Card centres; cards start at a negative x and the deal loops slide them right to 55, 121 and
     * 88.
     */
    private int x1;    
    private int x2;    
    private int x3;    
    private int y1;   
    private int y2;   
    private int y3; 
    /**
     * Bet marker centre, moved to the spread's payout spot or to fixed spots for pair and tie.
     */
    private int bX;
    private int bY;
    
    /**
     * Set to min(100, sum) on every key in state 1 and to min(2 * bet, sum) after the two-card
     * deal, which caps a raise at doubling the stake.
     */
    private int max;  // upper limit for the current bet
    
    private String message;
    
    private int chX1;
    private int chY1;
    
    private int chX2;
    private int chY2;
    
    private int chX3;
    private int chY3;
    
    private int chYmin;
    private int chXmin;
    
    private int dX;
    private int dY;
    
    private RedDog midlet;  
    private Random random = new Random();
    /**
     * g draws into img, a buffer the size of the screen; paint builds each frame there and copies
     * it with one drawImage.
     */
    public Graphics g;
    public Image img;
    private Alert gameOverAlert;
    /**
     * True while cards are dealt and settled; keyPressed then ignores every key but the soft keys,
     * and makeYourBet keeps the current message.
     */
    private boolean dealing;
    private boolean fff;

    boolean sound; 
    
    // sound playing?
    
    private final long MIN_MEMORY = 300000;
       
    private static final int []aX = {0,12,27,42,85,85}; //x position of an arm cursor
    private static final int []aY = {0,164,182,164,173,191}; //y position of an arm cursor
    
    /**
     * Indexed by the spread d from check2Cards, which lies between 1 and 11 because ranks run 2 to
     * 14; entry 0 is not used.
     */
    private static final int []betX = {0,18,42,67,89,112,136,158,18,42,67,89}; //x position of the bet 
    private static final int []betY = {0,80,80,80,80,80,80,80,118,118,118,118};//y position of the bet 

    
    private Sounds sounds;
    private Font font;
   
    /**
     * Ranks per card slot: slots 1-13, 14-26, 27-39 and 40-52 repeat the same ranks, with the ace
     * counted as 14 so it ranks above the king.
     */
    private static int []points = new int [53]; // the value of the cards, 2 - 14
    private static Image [] cardsImg = new Image[53];
    private static Image background;
    private static Image arm;
    private static Image betImg;
    private static Image greenChip;  // 25$, the green poker chip of the game
    private static Image grayChip;   // 1$, the gray chip of the game
    private static Image redChip;    // 5
    private static Image spades;
    private static Image clubs;
    private static Image diamonds;
    private static Image hearts;
    private static Image card;
    
    
    RedDogCanvas(RedDog midlet) {
        
        int i = 1;
        
        font = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_BOLD, Font.SIZE_SMALL );
        
        
                
        try {
            background = Image.createImage("/background.png");
            arm = Image.createImage("/arm.png");
            betImg = Image.createImage("/bet.png");
            greenChip = Image.createImage("/greenChip.png");
            grayChip = Image.createImage("/grayChip.png");
            redChip = Image.createImage("/redChip.png");
            spades = Image.createImage("/1.png");
            clubs = Image.createImage("/2.png");
            diamonds = Image.createImage("/3.png");
            hearts = Image.createImage("/4.png");
            card = Image.createImage("/card.png");
            // Slot 0 stays blank and is drawn for cards not yet dealt.
            cardsImg[0] = Image.createImage(30,40);            
            points[0] = 0;
            // Each pass builds one rank in all four suits: slot i spades, i + 13 clubs, i + 26
            // diamonds, i + 39 hearts; for example i = 12 puts the queen at 12, 25, 38 and 51.
            for (i = 1; i < 14; i++) {
                String s;
                cardsImg[i] = Image.createImage(30,40);
                cardsImg[i + 13] = Image.createImage(30,40);
                cardsImg[i + 26] = Image.createImage(30,40);
                cardsImg[i + 39] = Image.createImage(30,40);
                 
                if (i == 1) s = "A"; 
                else if (i == 11) s = "J";
                else if (i == 12) s = "Q";
                else if (i == 13) s = "K";
                else s = i + "";

                Graphics g1 = cardsImg[i].getGraphics();
                g1.setFont( font );   
                g1.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                g1.drawString(s, 3, 3, Graphics.TOP | Graphics.LEFT);
                g1.drawImage(spades, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                g1.drawString(s, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);

                g1 = cardsImg[i + 13].getGraphics();
                g1.setFont( font );
                g1.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                g1.drawString(s, 3, 3, Graphics.TOP | Graphics.LEFT);
                g1.drawImage(clubs, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                g1.drawString(s, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);

                g1 = cardsImg[i + 26].getGraphics();
                g1.setFont( font );   
                g1.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Diamonds and hearts are lettered in red; the spade and club images keep the new
                // image's default colour.
                g1.setColor(0xFF, 0, 0);
                g1.drawString(s, 3, 3, Graphics.TOP | Graphics.LEFT);
                g1.drawImage(diamonds, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                g1.drawString(s, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);

                g1 = cardsImg[i + 39].getGraphics();
                g1.setFont( font );
                g1.drawImage(card, 0, 0, Graphics.TOP | Graphics.LEFT);
                g1.setColor(0xFF, 0, 0);
                g1.drawString(s, 3, 3, Graphics.TOP | Graphics.LEFT);
                g1.drawImage(hearts, 15, 20, Graphics.HCENTER | Graphics.VCENTER);
                g1.drawString(s, 28, 38, Graphics.BOTTOM | Graphics.RIGHT);
                int value;
                // Aces score 14, so an ace and a king are adjacent ranks and a two and an ace are
                // twelve apart.
                if (i == 1) value = 14;
                else value = i;
                    points[i]      = value;
                    points[i + 13] = value;
                    points[i + 26] = value;
                    points[i + 39] = value;
                    
            }
            
        } catch (NullPointerException e) {
             
            // Prints the rank the loop had reached; the rest of the constructor still runs
            // afterwards.
            System.out.println(""+i);
          
             
        } catch (IOException e) {
            
        }
	sounds = new Sounds();
        sound = true; 
	this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        // The buffer is sized to the screen once here; paint draws every frame into it through g.
        img = Image.createImage(screenWidth, screenHeight);
	g = img.getGraphics();
        g.setFont( font );
        fff = true;
        
        }
    
    /**
     * Starts a round with balance s: cards go back to the blank slot, cards and marker are placed
     * off-screen at x = -20, the stake is cleared, and the cursor returns to 1$. The clear key
     * calls it with the current sum, so only the stake is dropped.
     */
    public void init (int s) {
        sum = s;
        win = 0;
        dealing = false;
	selected = 1;
	card3 = 0;   // The third card
	card2 = 0;
	card1 = 0;
	y3 = 42;
	y2 = 42;
	y1 = 42;
        bY = 42;
	x3 = - 20;
	x2 = - 20;
	x1 = - 20;
        bX = - 20;
       
        System.out.println("inside init()");
	bet = 0;
	chipsCounter3 = 0;
	chipsCounter2 = 0;
	chipsCounter1 = 0;
	chXmin = 5;
	chYmin = 162;
	chX1 = 5;
	chX2 = 15;
	chX3 = 25;
	chY3 = 162;
	chY2 = 162;
	chY1 = 162;
        dX   = 60;
        dY   = 25;
        state = 1;
        message = "MAKE YOUR BET";
        repaint();
        serviceRepaints();
    } //end of init()
    
    /**
     * Layers are drawn in this order: background, chip stacks for the bet, cursor arm, three
     * cards, bet marker. Later layers cover earlier ones. Button labels, the message and the
     * balance are then drawn straight onto the screen, so they are never stored in img.
     */
    public void paint(Graphics graphics) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
	if (bet > 0) makeYourBet(bet);
        g.drawImage(arm, aX[selected], aY[selected], Graphics.TOP | Graphics.LEFT);
        g.drawImage(cardsImg[card1], x1, y1, Graphics.VCENTER | Graphics.HCENTER);   //the first card
	g.drawImage(cardsImg[card2], x2, y2, Graphics.VCENTER | Graphics.HCENTER);   //the second card
	g.drawImage(cardsImg[card3], x3, y3, Graphics.VCENTER | Graphics.HCENTER);   //the third card	
	g.drawImage(betImg, bX, bY, Graphics.VCENTER | Graphics.HCENTER);   //the bet marker	
        graphics.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
      
        graphics.setFont( font );
        // The two buttons read BET/CLEAR while betting and RAISE/STAND once the spread is known.
        if (state == 1) {
            graphics.setColor(0xFF, 0xFF, 0xCC);
            graphics.drawString("BET", 77, 168, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFF, 0xCC, 0xFF);
            graphics.drawString("CLEAR", 72, 185, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.setColor(0xFF, 0xFF, 0xCC);
            graphics.drawString("RAISE", 73, 168, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFF, 0xCC, 0xFF);
            graphics.drawString("STAND",72, 185, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0, 255, 0);
        graphics.drawString(message, screenWidth - 10, 7,  Graphics.TOP | Graphics.RIGHT);
        graphics.drawString("$" + sum       , 10, 7,  Graphics.TOP | Graphics.LEFT);
        
        
    } //end of paint()
    /**
     * Deals the first two cards and animates them; each step repaints and waits in
     * serviceRepaints, so the loop shows every frame. From x = -40, card1 moves in steps of 5 up
     * to 50, then by 1 to 55.
     */
    private void firstMove() {
        System.out.println("in firstMove");   
        dealing = true;
        card1 = takecard();
        while ( x1 < 55) {
             if (x1 < 50) x1  = x1  + 5; 
             else x1++; 
             repaint();
             serviceRepaints();
        }
       
        card2 = takecard();
        // Steps of 7 from -40 reach 114 after 22 moves, then single steps finish at 121.
        while ( x2 < 121) {
             if (x2 < 114) x2  = x2  + 7; 
             else x2++; 
             repaint();
             serviceRepaints();
        }
        dealing = false;
    }
   
    /**
     * Scores the first two cards by their spread d, the number of ranks strictly between them:
     * equal ranks give -1 (pair), adjacent ranks give 0 (tie), and anything larger opens the raise
     * phase.
     */
    private void check2Cards() {
        System.out.println("in check2Cards");
        dealing = true;
        int d;
        
        
        // Example: a 9 and a queen give 12 - 9 - 1 = 2, since the 10 and the jack lie between.
        if (points[card1] > points[card2])  d = points[card1] -  points[card2] - 1;
                else d = points[card2] -  points[card1] - 1 ;
        if (d == -1) {
            if (sound) sounds.playPairOrTieSound();
            message = "PAIR";
            bX = 135;
            bY = 115;
            repaint();
            serviceRepaints();
            try { Thread.sleep(1000); } catch(InterruptedException e) {};
            // On a pair the third card is dealt at once, with no raise phase.
            card3 = takecard();
            while ( x3 < 88) {
                if (x3 < 82) x3 = x3 + 6; 
                else x3++; 
                repaint();
                serviceRepaints();
            } 
            // Three of a kind pays 11 times the stake; a bet of 10 adds 110 to sum.
            if ( ( points[card3] == points[card1] ) && ( points[card3] == points[card2] ) ) {
                if (sound) sounds.playWinSound();
                win = bet * 11;
                message = "PLAYER WINS $ " + win;
                // bet is set to stake plus win for the two-second pause, so paint draws the larger
                // chip pile before the stake is cleared.
                bet = bet + win;          
                sum = sum + win;
                bX = 160;
                bY = 115;
                repaint();
                serviceRepaints();
                try { Thread.sleep(2000); } catch(InterruptedException e) {}; // остановка на 2000 миллисекунд
                bet = 0; // обнулим ставку
                win = 0; // обнулим выигрыш
                state = 1;
            } //end of PAIR inside if
            else {  
                if (sound) sounds.playLoseSound();
                message = "DEALER WINS";
                // Only a loss takes the stake out of the balance.
                sum = sum - bet; 
                bet = 0;
                bX = 135;
                bY = 115;
                repaint();
                serviceRepaints();
                try { Thread.sleep(2000); } catch(InterruptedException e) {}; // остановка на 2000 миллисекунд
                state = 1;
            } // end of PAIR else
        }   //end of PAIR outer if
        else if (d == 0) {
            if (sound) sounds.playPairOrTieSound();
            message = "TIE, TRY AGAIN";
            bX = 113;
            bY = 115;
            repaint();
            serviceRepaints();
             try { Thread.sleep(2000); } catch(InterruptedException e) {}; // остановка на 2000 миллисекунд
            // A tie leaves bet unchanged, so the same stake is already placed for the next round.
            state = 1;
        }
        else  {
            // The marker moves to the spread's spot; for example d = 2 places it at (42, 80).
            state++;
            bX = betX[d];
            bY = betY[d];
        }
        repaint();
        serviceRepaints();
        dealing = false;
    } //end of check2Cards()    
    
    
    /**
     * Deals the third card and settles the round. The player wins only if its rank lies strictly
     * between the first two, in either order; matching either rank or falling outside loses.
     */
    private void check3Cards() {
        System.out.println("in check2Cards");
        card3 = takecard();
        // Steps of 6 from -40 reach 86, then single steps end at 88.
        while ( x3 < 88) {
            if (x3 < 82) x3  = x3  + 6; 
            else x3++; 
            repaint();
            serviceRepaints();
         } 
        
        dealing = true;
        if  ( (( points[card3] > points[card2] ) && ( points[card3] < points[card1] ))
                || (( points[card3] > points[card1] ) && ( points[card3] < points[card2] )) ) {
            
            // Payout by spread: 1 rank between pays 5 times the stake, 2 pays 4 times, 3 pays 2
            // times, and 4 or more pays even money. Example: a 5 and a 7 with bet 10 and a 6 drawn
            // give win 50.
            if  (( (points[card1] - points[card2] - 1) == 1)
                ||((points[card2] - points[card1] - 1) == 1)) win = bet * 5; 
            else  if  (( (points[card1] - points[card2] - 1) == 2)
                     ||((points[card2] - points[card1] - 1) == 2)) win = bet * 4;
            else  if  (( (points[card1] - points[card2] - 1) == 3)
                     ||((points[card2] - points[card1] - 1) == 3)) win = bet * 2;
            else 
            win = bet; // if you've won
                
              if (sound) sounds.playWinSound();
              message = "PLAYER WINS $ " + win;
              bet = bet + win;          
              sum = sum + win;
              repaint();
              serviceRepaints();
              try { Thread.sleep(2000); } catch(InterruptedException e) {}; // остановка на 2000 миллисекунд
              bet = 0; // обнулим ставку
              win = 0; // обнулим выигрыш
              state = 1;
            } 
        else {             //end of  if won        
             if (sound) sounds.playLoseSound();
             message = "DEALER WINS";
             sum = sum - bet; 
             bet = 0;
             repaint();
             serviceRepaints();
             try { Thread.sleep(2000); } catch(InterruptedException e) {}; // остановка на 2000 миллисекунд
             state = 1;
            }   // end of if lose
        repaint();
        serviceRepaints();
        dealing = false; 
    } //end of check3Cards()
    
    /**
     * There is no deck: each draw is independent, so the same card can come up twice in a hand.
     * The modulo by 52 plus one targets the card slots 1 to 52.
     */
    private int takecard() {   // ссылается на объект Random
        if (sound) sounds.playCardSound();
        System.out.println(" in takeCard()");
	return Math.abs(random.nextInt()) % 52 + 1 ;
    }    
    
    protected void keyPressed(int keyCode) {
        // Either soft key copies the balance to the midlet and saves it before returning to the
        // main list, even while cards are being dealt.
        if ((keyCode == KEY_SOFTKEY1) || (keyCode == KEY_SOFTKEY2)) { // soft keys leave to the main list
            RedDog.sum = sum;
            saveBalance();
            midlet.display.setCurrent(midlet.mainList);
            return;
        }
        if (dealing == true) return;
        if (state == 1) {
            max = Math.min(MAXBET, sum); // no bet beyond the balance
            // Cards and marker go to x = -40 so the next deal slides them in from off-screen.
            x3 = - 40;
            x2 = - 40;
            x1 = - 40;
            bX = - 40;
            // With max below 1 the balance is zero or less, so the round cannot start and an alert
            // leads back to the main list.
            if (max < 1) { // nothing left to bet: the game is over
                RedDog.sum = sum;
                saveBalance();
                gameOverAlert = new Alert(midlet.APP_NAME, "GAME OVER", null, null);
                midlet.display.setCurrent(gameOverAlert, midlet.mainList);
                return;
            }
        }
        if (keyCode == KEY_SOFTKEY3) { // select key
            
            if ((selected == 4) && (state == 1)) { // "bet" was pressed
                // Bet with no stake only redraws.
                if (bet == 0) {
                    repaint();
                    serviceRepaints();
                    return;
                }
                firstMove();
                check2Cards();
                // Example: after a bet of 30 with sum 50, max becomes 50, allowing 20 more in
                // chips before the third card.
                max = Math.min(bet * 2, sum);
                repaint();
                serviceRepaints();
                return;
            } else if ((selected == 5) && (state == 1)) { // "clear" was pressed
                init(sum);
                repaint();
                serviceRepaints();
                return;
            } else if (selected == 1) { // 1$ was pressed
                // A chip is refused if it would push bet past max: with max 100 and bet 80, 25$ is
                // refused since 80 > 75, while 5$ raises the stake to 85.
                if ( bet > max - 1) return; 
                bet = bet + 1; 
                makeYourBet(bet); 
                repaint();
                serviceRepaints();
                return;
            } else if (selected == 2) { // 5$ was pressed
                if ( bet > max - 5) return; 
                    bet = bet + 5; 
                    makeYourBet(bet); 
                    repaint();
                    serviceRepaints();
                    return;
                } else if (selected == 3) { // 25$ was pressed
                if ( bet > max - 25) return; 
                bet = bet + 25; 
                makeYourBet(bet); 
                repaint();
                serviceRepaints(); return;}
              else if (((selected == 4)||(selected == 5)) && (state == 2)) { // RAISE or STAND
                check3Cards();
                repaint();
                serviceRepaints(); return;}
        } //end of select key
        int action = getGameAction(keyCode);  // stores the key pressed
	
	if (action == RIGHT) {                             // choose the next position
            // Right moves through slots 1 to 4 only; slot 5 is reached with down.
            if (selected > 3) return;
	    selected++;
	    repaint();
            serviceRepaints();
	    return;
	} //end of keyCode RIGHT
	else if (action == LEFT) {                             // choose the previous position
	    // From slot 5, left skips slot 4, which sits above it, and lands on 3; from 1 it stays at
	    // 1.
	    if (selected == 5) selected--;
            selected--;
	    if (selected < 1) selected = 1;
            repaint();
            serviceRepaints();
	    return;
	} //end of keyCode LEFT
         else if (action == UP) {         // move up from "5$" to "1$" or from "clear" to "bet"
            // Up moves 5$ to 1$ and clear to bet; other slots stay put.
            if ((selected == 2) || (selected == 5)) selected--;
            repaint();
            serviceRepaints(); 
            return;
        } // end of if keyCode UP
        else if (action == DOWN) {         // move down to "5$" or from "bet" to "clear"
            // Down moves 1$ and 25$ to 5$, and bet to clear.
            if ((selected == 1) || (selected == 3)) selected = 2;
            if (selected == 4) selected = 5;
            repaint();
            serviceRepaints();
            return;
        } // end of keyCOde DOWN
    } //end of keyPressed()
    
         
    /**
     * Splits the stake greedily into 25, 5 and 1 chips, raising each stack by 3 pixels per chip.
     * Example: 37 draws one green, two red and two gray chips. It draws into the buffer, so it
     * only takes effect when called from paint.
     */
    private void makeYourBet (int b) {
        if ( win == 0 && !dealing ) message = "BET $ " + bet;  //"your bet"
	int greenY = 197;
	int redY = 182;
	int grayY = 166;
	while (b > 0)  {
            if (b >= 25){
                g.drawImage(greenChip, 127, greenY, Graphics.VCENTER | Graphics.HCENTER);
                b = b - 25;
                greenY = greenY - 3;
            }
            else if (b < 25 && b >= 5){
                g.drawImage(redChip, 144, redY, Graphics.VCENTER | Graphics.HCENTER);
                b = b - 5;
                redY = redY - 3;
		}
            else if (b < 5 && b >= 1){
                g.drawImage(grayChip, 162, grayY, Graphics.VCENTER | Graphics.HCENTER);
                b = b - 1 ;
                grayY = grayY - 3;
            }
	}
    }
    
    /**
     * Writes the balance to record 1 of the RDBalance store in the 3-byte form from
     * RedDog.encodeBalance.
     */
    private void saveBalance() {
        RecordStore rs = null;
        byte []data = new byte[3];
        

        try {
            // With createIfNecessary false the store must already exist; otherwise the exception
            // is printed and nothing is written.
            rs = RecordStore.openRecordStore("RDBalance", false);
           
            data =  RedDog.encodeBalance(sum);
            
            rs.setRecord(1, data, 0, 3);
                
            System.out.println("data was writen to RMS");
        
         }   
        catch (RecordStoreException e){
            e.printStackTrace();
        }  
        finally{
            try{
            // The store is closed in finally, so it is released whether or not the write
            // succeeded.
            if (rs != null) rs.closeRecordStore();   
            
            }
            catch (RecordStoreException e ){}
            rs = null;
            
        }
    }   // end of saveBalance()
    
    // this method is called each time the canvas is shown
    protected void showNotify() {
         // Redraws from the current fields each time the canvas is shown.
         repaint();
         serviceRepaints();
    }    
    
} //end of RedDogCanvas
