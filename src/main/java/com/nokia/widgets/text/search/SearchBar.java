/*
 * An abstract search bar: a text field, next and previous buttons and a match-count label laid out
 * in one row. Subclasses implement searchForward and searchBackward, and SearchAction routes
 * button clicks and key strokes to them: Enter and Shift+Enter in the field, F3 and Shift+F3
 * anywhere in the window. Subclasses update the shared state here: matchCount, the maxSearchCount
 * cap and previousSearchDirection. A subclass must call initComponents after choosing its search
 * field, because the buttons and their listeners are created there; the public static flag changes
 * branches in this class and in subclasses.
 */
package com.nokia.widgets.text.search;

import com.nokia.widgets.Settings;
import com.nokia.widgets.buttons.DefaultButton;
import com.nokia.widgets.icons.IconStyle;
import com.nokia.widgets.layout.LineLayout;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.IconImageUtil;
import com.nokia.widgets.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.Position.Bias;

public abstract class SearchBar extends Settings {
   private static final long serialVersionUID = -903692886331024597L;
   /**
    * Subclasses may replace this field before initComponents, which then adopts whatever
    * getSearchField returns.
    */
   protected PTextField searchField = new PTextField();
   protected DefaultButton previousButton;
   protected DefaultButton nextButton;
   protected JLabel matchCountLabel;
   protected int matchCount;
   /**
    * A value of -1 turns off the cap in updateMatchCountLabel.
    */
   protected int maxSearchCount;
   /**
    * Null means no navigation step has been taken since the last reset.
    */
   protected Bias previousSearchDirection;
   /**
    * Only stored and returned here.
    */
   private boolean updateSearchResultsOnModelUpdate;
   /**
    * Static and public, so one value is shared by every bar and can be changed from anywhere.
    */
   public static boolean flag;
   private static final String[] STRINGS;

   // Decodes the string table.
   static {
      // Fills the 21 slots in order: the default state writes index 0, each of states 0 to 18
      // writes the next index, and state 19 writes index 20 and publishes the table.
      String[] table = new String[21];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int nextState = -1;
      decode: while (true) {
         int state = nextState;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int phase;
         if (length == 1) {
            phase = 0;
         } else {
            phase = 1;
         }
         while (true) {
            if (phase == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char ch = work[at];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 44;
                        break;
                     case 1:
                        key = 78;
                        break;
                     case 2:
                        key = 81;
                        break;
                     case 3:
                        key = 24;
                        break;
                     default:
                        key = 75;
                        break;
                  }
                  work[at] = (char) (ch ^ key);
                  pos++;
                  if ((limit = limit) != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               phase = 1;
               continue;
            }
            if ((limit = limit) <= pos) {
               String decoded = new String(buffer).intern();
               int remaining = limit;
               switch (state) {
                  case 0:
                     target[index] = decoded;
                     target = table;
                     index = 2;
                     encoded = "";
                     nextState = 1;
                     continue decode;
                  case 1:
                     target[index] = decoded;
                     target = table;
                     index = 3;
                     encoded = "";
                     nextState = 2;
                     continue decode;
                  case 2:
                     target[index] = decoded;
                     target = table;
                     index = 4;
                     encoded = "";
                     nextState = 3;
                     continue decode;
                  case 3:
                     target[index] = decoded;
                     target = table;
                     index = 5;
                     encoded = "";
                     nextState = 4;
                     continue decode;
                  case 4:
                     target[index] = decoded;
                     target = table;
                     index = 6;
                     encoded = "";
                     nextState = 5;
                     continue decode;
                  case 5:
                     target[index] = decoded;
                     target = table;
                     index = 7;
                     encoded = "";
                     nextState = 6;
                     continue decode;
                  case 6:
                     target[index] = decoded;
                     target = table;
                     index = 8;
                     encoded = "";
                     nextState = 7;
                     continue decode;
                  case 7:
                     target[index] = decoded;
                     target = table;
                     index = 9;
                     encoded = "";
                     nextState = 8;
                     continue decode;
                  case 8:
                     target[index] = decoded;
                     target = table;
                     index = 10;
                     encoded = "";
                     nextState = 9;
                     continue decode;
                  case 9:
                     target[index] = decoded;
                     target = table;
                     index = 11;
                     encoded = "";
                     nextState = 10;
                     continue decode;
                  case 10:
                     target[index] = decoded;
                     target = table;
                     index = 12;
                     encoded = "";
                     nextState = 11;
                     continue decode;
                  case 11:
                     target[index] = decoded;
                     target = table;
                     index = 13;
                     encoded = "";
                     nextState = 12;
                     continue decode;
                  case 12:
                     target[index] = decoded;
                     target = table;
                     index = 14;
                     encoded = "";
                     nextState = 13;
                     continue decode;
                  case 13:
                     target[index] = decoded;
                     target = table;
                     index = 15;
                     encoded = "";
                     nextState = 14;
                     continue decode;
                  case 14:
                     target[index] = decoded;
                     target = table;
                     index = 16;
                     encoded = "";
                     nextState = 15;
                     continue decode;
                  case 15:
                     target[index] = decoded;
                     target = table;
                     index = 17;
                     encoded = "";
                     nextState = 16;
                     continue decode;
                  case 16:
                     target[index] = decoded;
                     target = table;
                     index = 18;
                     encoded = "";
                     nextState = 17;
                     continue decode;
                  case 17:
                     target[index] = decoded;
                     target = table;
                     index = 19;
                     encoded = "";
                     nextState = 18;
                     continue decode;
                  case 18:
                     target[index] = decoded;
                     target = table;
                     index = 20;
                     encoded = "";
                     nextState = 19;
                     continue decode;
                  case 19:
                     target[index] = decoded;
                     STRINGS = table;
                     break decode;
                  default:
                     target[index] = decoded;
                     target = table;
                     index = 1;
                     encoded = "";
                     nextState = 0;
                     continue decode;
               }
            }
            phase = 0;
         }
      }
   }

   public SearchBar() {
      this.matchCount = 0;
      // Caps the count at 200 by default.
      this.maxSearchCount = 200;
      this.updateSearchResultsOnModelUpdate = false;
   }

   /**
    * Both buttons must already exist, so this runs at the end of initComponents.
    */
   protected void installButtonListeners() {
      this.installKeyBindings();
      this.nextButton.addActionListener(new SearchBar.SearchAction(Bias.Forward));
      this.previousButton.addActionListener(new SearchBar.SearchAction(Bias.Backward));
   }

   private void installKeyBindings() {
      // Modifier 1 is the Shift mask.
      KeyStroke shiftEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 1);
      // The input map names an action and the action map resolves that name, so a key reaches its
      // SearchAction only when both table entries hold equal strings.
      this.getSearchField().getInputMap(JComponent.WHEN_FOCUSED).put(shiftEnter, STRINGS[17]);
      this.getSearchField().getActionMap().put(STRINGS[16], new SearchBar.SearchAction(Bias.Backward));
      KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      this.getSearchField().getInputMap(JComponent.WHEN_FOCUSED).put(enter, STRINGS[18]);
      this.getSearchField().getActionMap().put(STRINGS[13], new SearchBar.SearchAction(Bias.Forward));
      KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
      KeyStroke shiftF3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 1);
      // F3 and Shift+F3 are bound WHEN_IN_FOCUSED_WINDOW, so they work while any component in the
      // window has focus, not only the field.
      this.nextButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(f3, STRINGS[20]);
      this.nextButton.getActionMap().put(STRINGS[15], new SearchBar.SearchAction(Bias.Forward));
      this.previousButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shiftF3, STRINGS[14]);
      this.previousButton.getActionMap().put(STRINGS[19], new SearchBar.SearchAction(Bias.Backward));
   }

   protected void initComponents() {
      boolean flagValue = flag;
      this.searchField = this.getSearchField();
      this.searchField.setSearchField(true);
      this.searchField.setColumns(10);
      this.matchCountLabel = new JLabel();
      this.matchCountLabel.setName(STRINGS[10]);
      this.nextButton = new DefaultButton(new ImageIcon(IconImageUtil.createNextImage(null, new IconStyle())));
      this.nextButton.putClientProperty(STRINGS[9], true);
      this.previousButton = new DefaultButton(new ImageIcon(IconImageUtil.createPreviousImage(null, new IconStyle())));
      this.previousButton.putClientProperty(STRINGS[8], true);
      // Navigation stays off until a subclass finds matches.
      this.setNavigationEnabled(false);
      this.previousButton.setName(STRINGS[11]);
      this.nextButton.setName(STRINGS[12]);
      this.nextButton.setToolTipText(Messages.getString(STRINGS[6]));
      this.previousButton.setToolTipText(Messages.getString(STRINGS[7]));
      this.setLayout(new LineLayout(2, 0, 0, 0));
      this.setBorder(BorderFactory.createEmptyBorder());
      this.setAccessibleNames();
      // Children are added left to right: the field, a 10-pixel gap, next, a 5-pixel gap,
      // previous, a 10-pixel gap, then the count label.
      this.add(this.searchField);
      this.add(Box.createHorizontalStrut(10));
      this.add(this.nextButton);
      this.add(Box.createHorizontalStrut(5));
      this.add(this.previousButton);
      this.add(Box.createHorizontalStrut(10));
      this.add(this.matchCountLabel);
      this.installButtonListeners();
      // When flag is set, building a bar toggles the global Settings.invertedSearch, so each new
      // bar flips it again.
      if(flagValue) {
         Settings.invertedSearch = !Settings.invertedSearch;
      }

   }

   protected void setAccessibleNames() {
      this.searchField.getAccessibleContext().setAccessibleName(Messages.getString(STRINGS[5]));
      this.searchField.getAccessibleContext().setAccessibleDescription(Messages.getString(STRINGS[4]));
   }

   public void setMatchCountVisible(boolean visible) {
      this.matchCountLabel.setVisible(visible);
   }

   public void clearSearchField() {
      this.searchField.setText("");
   }

   protected PTextField getSearchField() {
      return this.searchField;
   }

   public int getMaxSearchCount() {
      return this.maxSearchCount;
   }

   protected abstract void searchForward(ActionEvent event);

   protected abstract void searchBackward(ActionEvent event);

   /**
    * Returns false before any navigation, since no earlier direction exists.
    */
   protected boolean isDirectionChanged(Bias direction) {
      return this.previousSearchDirection != null && !this.previousSearchDirection.equals(direction);
   }

   public void setMaxSearchCount(int maxSearchCount) {
      this.maxSearchCount = maxSearchCount;
   }

   protected void setNavigationEnabled(boolean enabled) {
      this.nextButton.setEnabled(enabled);
      this.previousButton.setEnabled(enabled);
   }

   /**
    * Chooses a message key by count, with separate keys for zero, one, the general case and the
    * capped case, then formats the count as {0}. The count is passed as a String, so MessageFormat
    * adds no grouping separators. An empty field clears the label.
    */
   protected void updateMatchCountLabel() {
      boolean flagValue = flag;
      if(this.searchField.getText() != null && !this.searchField.getText().isEmpty()) {
         String key = STRINGS[2];
         if(this.matchCount == 0) {
            key = STRINGS[1];
            // With flag set, zero and one fall through to the general path.
            if(!flagValue) {
               String text = MessageFormat.format(Messages.getString(key), new Object[]{String.valueOf(this.matchCount)});
               this.matchCountLabel.setText(text);
               return;
            }
         }

         if(this.matchCount == 1) {
            key = STRINGS[3];
            if(!flagValue) {
               String text = MessageFormat.format(Messages.getString(key), new Object[]{String.valueOf(this.matchCount)});
               this.matchCountLabel.setText(text);
               return;
            }
         }

         // When capping, matchCount itself is overwritten. Example: with a maximum of 200 and 350
         // hits, the label shows 200 and getMatchCount later returns 200.
         if(this.maxSearchCount != -1 && this.matchCount > this.maxSearchCount) {
            key = STRINGS[0];
            this.matchCount = this.maxSearchCount;
         }

         String text = MessageFormat.format(Messages.getString(key), new Object[]{String.valueOf(this.matchCount)});
         this.matchCountLabel.setText(text);
      } else {
         this.matchCountLabel.setText("");
      }

   }

   public void setPreviousSearchDirection(Bias previousSearchDirection) {
      this.previousSearchDirection = previousSearchDirection;
   }

   public boolean isUpdateSearchResultsOnModelUpdate() {
      return this.updateSearchResultsOnModelUpdate;
   }

   public void setUpdateSearchResultsOnModelUpdate(boolean updateSearchResultsOnModelUpdate) {
      this.updateSearchResultsOnModelUpdate = updateSearchResultsOnModelUpdate;
   }

   private final class SearchAction extends AbstractAction {
      private static final long serialVersionUID = -6418527707824896942L;
      private Bias direction;

      public SearchAction(Bias direction) {
         this.direction = direction;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         // Calls only the handler for this action's direction; when flag is set on a forward step,
         // the backward check that follows fails, so nothing further runs.
         if(this.direction == Bias.Forward) {
            SearchBar.this.searchForward(event);
            if(!SearchBar.flag) {
               return;
            }
         }

         if(this.direction == Bias.Backward) {
            SearchBar.this.searchBackward(event);
         }

      }
   }
}
