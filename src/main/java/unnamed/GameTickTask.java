/*
 * Timer task that runs one tick of a SlotCanvas. While not paused, it counts the reel targets down
 * and settles the spin once all three reach zero; otherwise it pays the pending win into credits.
 * It then counts down the payout and error timers, detects game over, updates and prunes the
 * shared scene sprites and requests a repaint. All state lives in SlotCanvas fields and statics.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

public final class GameTickTask extends TimerTask {

   private final SlotCanvas game;

   public GameTickTask(SlotCanvas game) {
      this.game = game;
   }

   public final void run() {
      if (!this.game.paused) {
         if (this.game.spinning) {
            // A target counts down to 1 and then waits until the matching reel position is 0 or
            // less before it becomes 0, which marks that reel as stopped.
            if (this.game.reel1Target > 1) {
               --this.game.reel1Target;
            } else if (this.game.reel1Target <= 1 && this.game.reel1Pos <= 0) {
               this.game.reel1Target = 0;
            }

            if (this.game.reel2Target > 1) {
               --this.game.reel2Target;
            } else if (this.game.reel2Target <= 1 && this.game.reel2Pos <= 0) {
               this.game.reel2Target = 0;
            }

            if (this.game.reel3Target > 1) {
               --this.game.reel3Target;
            } else if (this.game.reel3Target <= 1 && this.game.reel3Pos <= 0) {
               this.game.reel3Target = 0;
            }

            // spinning is cleared before settleSpin, so later ticks take the payout branch.
            if (this.game.reel1Target <= 0 && this.game.reel2Target <= 0 && this.game.reel3Target <= 0) {
               this.game.spinning = false;
               this.game.settleSpin();
            }
         } else if (SlotCanvas.winTotal > 0 && this.game.payoutTimer <= 0) {
            SlotCanvas.redrawMain = true;
            // pay the win out in steps that shrink as the remaining total gets smaller
            if (SlotCanvas.winTotal > 1000) {
               SlotCanvas.winTotal -= 100;
               this.game.credits += 100;
            } else if (SlotCanvas.winTotal > 500) {
               SlotCanvas.winTotal -= 50;
               this.game.credits += 50;
            } else if (SlotCanvas.winTotal > 200) {
               SlotCanvas.winTotal -= 30;
               this.game.credits += 30;
            } else if (SlotCanvas.winTotal > 100) {
               SlotCanvas.winTotal -= 10;
               this.game.credits += 10;
            } else if (SlotCanvas.winTotal > 50) {
               SlotCanvas.winTotal -= 5;
               this.game.credits += 5;
            } else if (SlotCanvas.winTotal > 20) {
               SlotCanvas.winTotal -= 3;
               this.game.credits += 3;
            } else {
               // Each step is smaller than the threshold that selects it, so the total never drops
               // below 0 and ends at exactly 0. For example, 21 pays 3, and the remaining 18 are
               // paid one per tick.
               --SlotCanvas.winTotal;
               ++this.game.credits;
            }

            if (SlotCanvas.winTotal == 0) {
               for (int line = 0; line < 9; ++line) {
                  this.game.lineHighlights[line] = 0;
               }
            }

            try {
               SlotCanvas.sound.play(4, 255, 1, 1);
            } catch (Exception e) {
            }
         }

         // When this timer reaches 0, the jackpot and the sum of credits and lastPayout are saved
         // once.
         if (this.game.payoutTimer > 0) {
            SlotCanvas.redrawMain = true;
            --this.game.payoutTimer;
            if (this.game.payoutTimer == 0) {
               this.game.midlet.scores.saveScore(this.game.jackpot, this.game.credits + this.game.lastPayout);
            }
         }

         if (this.game.errorTimer > 0) {
            SlotCanvas.redrawMain = true;
            --this.game.errorTimer;
         }

         boolean lineBetsAllZero =
               this.game.lineBets[0] == 0 &&
               this.game.lineBets[1] == 0 &&
               this.game.lineBets[2] == 0 &&
               this.game.lineBets[3] == 0 &&
               this.game.lineBets[4] == 0;

         // Game over needs no pending payout, no win, no credits and no bets in the first five
         // lines. The sound plays only on the tick that first sets gameOver.
         if (this.game.payoutTimer == 0 && SlotCanvas.winTotal == 0 && this.game.credits == 0 && lineBetsAllZero) {
            SlotCanvas.redrawMain = true;

            try {
               if (!SlotCanvas.gameOver) {
                  SlotCanvas.sound.play(1, 255, 1, 1);
               }
            } catch (Exception e) {
            }

            SlotCanvas.gameOver = true;
         }

         Vector scene = SlotCanvas.scene;
         int index = 0;

         // update every sprite and drop those that report removal
         while (index < scene.size()) {
            try {
               // Removing an element shifts the next one into index, so index advances only when
               // nothing was removed. A sprite whose update throws is skipped.
               if ((((AnimatedSprite) scene.elementAt(index)).update() & 1) == 1) {
                  scene.removeElementAt(index);
                  continue;
               }
            } catch (Exception e) {
               index++;
               continue;
            }
            index++;
         }

         this.game.repaint();
         // serviceRepaints makes the pending paint finish before returning while a win is being
         // counted up.
         if (SlotCanvas.winTotal > 0) {
            this.game.serviceRepaints();
         }
      }
   }
}
