/*
 * Finds every case-insensitive literal occurrence of the search text in a JTextPane, paints each
 * with a highlight and lets the user step through them, marking one as current. Each edit of the
 * search field reaches refreshMatches through insertUpdate or removeUpdate; it clears earlier
 * styling with resetSearch, scans the whole document, and stores each hit as an Object[] of start,
 * length and highlight tag in matches. Navigation moves a ListIterator over that list that wraps
 * at both ends, and highlightMatch turns the old current entry back into an ordinary match before
 * painting the new one. The shared static flag from SearchBar changes several of these branches.
 */
package com.nokia.widgets.text.search;

import com.nokia.widgets.Settings;
import com.nokia.widgets.text.PTextField;
import com.nokia.widgets.util.HighlightColors;
import com.nokia.widgets.util.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.Highlighter.HighlightPainter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position.Bias;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

public class HighlightingSearchBar extends SearchBar implements DocumentListener {
   private static final long serialVersionUID = -6226248209564142864L;
   private StyledDocument styledDocument;
   private final boolean highlightMatches;
   private final Color highlightColor;
   private final JTextPane textPane;
   private final Highlighter highlighter;
   /**
    * Cursor over matches. It is null until the first match is added, and it is rebuilt whenever
    * the list changes.
    */
   private ListIterator<Object[]> matchIterator;
   /**
    * Each entry holds an Integer start offset, an Integer length and the highlighter tag now
    * painting it; slot 2 is replaced whenever the entry is repainted with another painter.
    */
   private List<Object[]> matches;
   private MutableAttributeSet plainAttributes;
   private MutableAttributeSet currentMatchAttributes;
   private MutableAttributeSet matchAttributes;
   /**
    * The entry painted with the current-match painter; its character attributes are restored when
    * the selection moves or the search is reset.
    */
   private Object[] currentMatch;
   private final HighlightPainter currentMatchPainter;
   private final HighlightPainter matchPainter;
   /**
    * Filled once by the static initializer below and read only by normalizeHtml.
    */
   private static final String[] STRINGS;

   // Decodes the string table.
   static {
      // Fills the six slots in order: the default state writes index 0, each of states 0 to 3
      // writes the next index and moves on, and state 4 writes index 5 and publishes the table;
      // each character is XORed with one of five keys chosen by its position mod 5.
      String[] table = new String[6];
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
                        key = 37;
                        break;
                     case 1:
                        key = 102;
                        break;
                     case 2:
                        key = 82;
                        break;
                     case 3:
                        key = 115;
                        break;
                     default:
                        key = 78;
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

   /**
    * Ordinary matches get black text that is not bold.
    */
   public HighlightingSearchBar(JTextPane textPane) {
      this(textPane, Color.BLACK, false);
   }

   /**
    * The HintSearchField must be assigned before initComponents, which reads getSearchField and
    * adds it to the bar; the document listener is added last, so setup itself never triggers a
    * refresh.
    */
   public HighlightingSearchBar(JTextPane textPane, Color highlightColor, boolean highlightMatches) {
      super();
      this.highlighter = new DefaultHighlighter();
      this.matchIterator = null;
      this.matches = new ArrayList<>();
      this.currentMatch = null;
      this.currentMatchPainter = new DefaultHighlightPainter(HighlightColors.currentMatchColor());
      this.matchPainter = new DefaultHighlightPainter(HighlightColors.matchColor());
      // flag is read before initComponents, which may toggle Settings.invertedSearch; if
      // invertedSearch is true afterwards, flag becomes the negation of this captured value.
      boolean flagValue = flag;
      this.textPane = textPane;
      this.highlightColor = highlightColor;
      this.highlightMatches = highlightMatches;
      this.searchField = new HintSearchField();
      this.initComponents();
      this.initHighlighting();
      this.searchField.getDocument().addDocumentListener(this);
      if(Settings.invertedSearch) {
         flag = !flagValue;
      }

   }

   /**
    * Adding to the ArrayList invalidates any earlier iterator, so a fresh one is taken each time;
    * navigation then starts before the first entry.
    */
   private void addMatch(int start, int length, Object highlightTag) {
      Object[] match = new Object[]{Integer.valueOf(start), Integer.valueOf(length), highlightTag};
      this.matches.add(match);
      this.matchIterator = this.matches.listIterator();
   }

   /**
    * Replaces the pane's highlighter with this bar's own. The styled document is held from this
    * point on and is not read again from the pane.
    */
   private void initHighlighting() {
      this.textPane.setHighlighter(this.highlighter);
      this.styledDocument = this.textPane.getStyledDocument();
      // The current match is bold white, other matches are bold black, and matchAttributes, taken
      // from the constructor arguments, is what resetSearch spreads over the whole document.
      this.currentMatchAttributes = this.createAttributes(true, Color.WHITE);
      this.plainAttributes = this.createAttributes(true, Color.BLACK);
      this.matchAttributes = this.createAttributes(this.highlightMatches, this.highlightColor);
   }

   private MutableAttributeSet createAttributes(boolean bold, Color color) {
      SimpleAttributeSet attributes = new SimpleAttributeSet();
      StyleConstants.setBold(attributes, bold);
      StyleConstants.setForeground(attributes, color);
      return attributes;
   }

   /**
    * The previous current entry first gets plain attributes back and loses its current-match
    * highlight.
    */
   private void highlightMatch(Object[] match) {
      Integer start = (Integer)match[0];
      Integer length = (Integer)match[1];
      Object highlightTag = match[2];
      if(this.currentMatch != null) {
         int previousStart = ((Integer)this.currentMatch[0]).intValue();
         int previousLength = ((Integer)this.currentMatch[1]).intValue();
         this.restoreMatchAttributes(previousStart, previousLength);
         this.highlighter.removeHighlight(this.currentMatch[2]);

         try {
            // With a single match, the previous and new entries are the same array, so no ordinary
            // highlight is added back.
            if(this.matches.size() > 1) {
               Object tag = this.highlighter.addHighlight(previousStart, previousStart + previousLength, this.matchPainter);
               // Stores the new tag so that later removals target the highlight that is actually
               // painted.
               this.currentMatch[2] = tag;
            }
         } catch (BadLocationException e) {
         }
      }

      // Removes the ordinary highlight of the chosen entry so that only the current-match painter
      // shows there.
      this.highlighter.removeHighlight(highlightTag);

      try {
         this.currentMatch = match;
         // Offsets outside the document raise BadLocationException, which is swallowed, so the
         // entry may stay current but only partly styled.
         Object tag = this.highlighter.addHighlight(start.intValue(), start.intValue() + length.intValue(), this.currentMatchPainter);
         this.currentMatch[2] = tag;
         this.textPane.setCaretPosition(start.intValue());
         this.styledDocument.setCharacterAttributes(start.intValue(), length.intValue(), this.currentMatchAttributes, false);
      } catch (BadLocationException e) {
      }

   }

   private void restoreMatchAttributes(int start, int length) {
      this.styledDocument.setCharacterAttributes(start, length, this.plainAttributes, false);
   }

   /**
    * Attribute-only changes in the search field leave its text unchanged, so matches are not
    * recomputed.
    */
   @Override
   public void changedUpdate(DocumentEvent event) {
   }

   private void clearMatches() {
      this.matches.clear();
      this.matchIterator = this.matches.listIterator();
      // A null direction makes the next moveDirection call treat the step as the first one.
      this.previousSearchDirection = null;
   }

   /**
    * After ListIterator.next() returns entry i, previous() would return i again, so on a change of
    * direction one extra step is taken first. Example with A, B, C: going forward shows A, then B.
    * Going backward then consumes B here, so previousMatchEntry returns A. On the very first move
    * the direction is only recorded; with flag false the method returns without stepping.
    */
   private void moveDirection(Bias direction) {
      boolean flagValue = flag;
      if(this.previousSearchDirection == null) {
         this.previousSearchDirection = direction;
         if(!flagValue) {
            return;
         }
      }

      if(!this.previousSearchDirection.equals(direction)) {
         if(this.previousSearchDirection == Bias.Backward) {
            this.nextMatchEntry();
            // With flag set, the skip just made is undone at once.
            if(flagValue) {
               this.previousMatchEntry();
            }
         } else {
            this.previousMatchEntry();
         }

         this.previousSearchDirection = direction;
      }

   }

   /**
    * Returns null, not zero, while the field is empty, so callers can tell no search from a search
    * with no hits.
    */
   public Integer getMatchCount() {
      return this.searchField.getText().isEmpty()?null:Integer.valueOf(this.matchCount);
   }

   private Object[] nextMatch() {
      if(this.matches.isEmpty()) {
         return null;
      } else {
         this.moveDirection(Bias.Forward);
         return this.nextMatchEntry();
      }
   }

   /**
    * Wraps to the first entry after the last; returns null only when the list is empty.
    */
   private Object[] nextMatchEntry() {
      if(this.matchIterator.hasNext()) {
         return this.matchIterator.next();
      } else {
         this.matchIterator = this.matches.listIterator();
         return this.matchIterator.hasNext()?this.matchIterator.next():null;
      }
   }

   private Object[] previousMatch() {
      if(this.matches.isEmpty()) {
         return null;
      } else {
         this.moveDirection(Bias.Backward);
         return this.previousMatchEntry();
      }
   }

   /**
    * Wraps to the last entry by opening the iterator at size(); returns null only when the list is
    * empty.
    */
   private Object[] previousMatchEntry() {
      if(this.matchIterator.hasPrevious()) {
         return this.matchIterator.previous();
      } else {
         this.matchIterator = this.matches.listIterator(this.matches.size());
         return this.matchIterator.hasPrevious()?this.matchIterator.previous():null;
      }
   }

   @Override
   public void insertUpdate(DocumentEvent event) {
      // Every insertion or removal in the search field rescans the whole document.
      this.refreshMatches();
   }

   @Override
   protected void searchForward(ActionEvent event) {
      // The event is not used, so callers such as runPreservingSearch pass null.
      Object[] match = this.nextMatch();
      if(match != null) {
         this.highlightMatch(match);
      }

   }

   @Override
   protected void searchBackward(ActionEvent event) {
      Object[] match = this.previousMatch();
      if(match != null) {
         this.highlightMatch(match);
      }

   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.refreshMatches();
   }

   /**
    * Clearing the field and later restoring its text both fire document events on the calling
    * thread, so the runnable runs with no highlights, and the restore rescans and selects the
    * first match.
    */
   public void runPreservingSearch(Runnable runnable) {
      boolean flagValue = flag;
      String text = this.searchField.getText();
      Object[] previousMatch = this.currentMatch;
      this.clearSearchField();
      runnable.run();
      if(text != null && !text.isEmpty()) {
         this.setText(text);
         if(previousMatch != null && previousMatch.length > 0) {
            // With flag false the loop alternates checking and stepping, so 2 * size passes make
            // at most size forward steps, one full lap. Example with 3 matches where the third was
            // current: check first, step, check second, step, check third, return. Entries are
            // compared by start offset only; with no matches the loop does not run.
            boolean checkMatch = !flagValue;

            // Steps forward until the previously selected match is current again, at most once round.
            for(int step = 0; step < 2 * this.matches.size(); step++) {
               if(checkMatch) {
                  if(this.currentMatch[0].equals(previousMatch[0])) {
                     return;
                  }

                  checkMatch = false;
               } else {
                  this.searchForward(null);
                  checkMatch = true;
               }
            }
         }
      }

   }

   /**
    * The current match is reset to plain attributes, and if there were any matches,
    * matchAttributes is applied to the whole document text, not only to the matched ranges.
    */
   public void resetSearch() {
      if(this.currentMatch != null) {
         this.restoreMatchAttributes(((Integer)this.currentMatch[0]).intValue(), ((Integer)this.currentMatch[1]).intValue());
         this.currentMatch = null;
      }

      Document document = this.textPane.getDocument();
      if(this.matchCount > 0) {
         this.styledDocument.setCharacterAttributes(0, document.getLength(), this.matchAttributes, false);
      }

      // The count must be zero before updateMatchCountLabel so that the label reflects the cleared
      // state.
      this.matchCount = 0;
      this.clearMatches();
      this.highlighter.removeAllHighlights();
      this.setNavigationEnabled(false);
      this.updateMatchCountLabel();
      this.clearMatches();
   }

   private void refreshMatches() {
      boolean flagValue = flag;
      this.resetSearch();
      String text = this.searchField.getText();
      int length = text.length();
      this.updateMatchCountLabel();
      if(length != 0) {
         Document document = this.textPane.getDocument();
         // Pattern.quote makes the text literal, so "a.b" matches only those three characters, and
         // CASE_INSENSITIVE lets "ab" match at 0 and 4 in "Ab xab".
         Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);

         try {
            Matcher matcher = pattern.matcher(document.getText(0, document.getLength()));
            // With flag false, each find() is followed by one recording pass, so every match is
            // stored in document order.
            boolean findNext = !flagValue;
            while(true) {
               if(findNext) {
                  if(!matcher.find()) {
                     break;
                  }

                  findNext = false;
               } else {
                  int start = matcher.start();
                  int end = matcher.end();
                  Object highlightTag = this.highlighter.addHighlight(start, end, this.matchPainter);
                  // The stored length is that of the search text, not end minus start.
                  this.styledDocument.setCharacterAttributes(start, length, this.plainAttributes, false);
                  this.addMatch(start, length, highlightTag);
                  ++this.matchCount;
                  findNext = true;
               }
            }
         } catch (BadLocationException e) {
         }

         if(this.matchCount > 0) {
            this.setNavigationEnabled(true);
            // clearMatches left the direction null, so this first step only records Forward and
            // selects the first entry.
            this.searchForward(new ActionEvent(this, 0, ""));
         }

         // Runs after matching because updateMatchCountLabel may cap matchCount at maxSearchCount.
         this.updateMatchCountLabel();
         this.normalizeHtml(document);
      }
   }

   /**
    * Acts only on HTMLDocument instances; it reads the full text and runs it through a chain of
    * replacements that use STRINGS.
    */
   private void normalizeHtml(Document document) {
      if(document != null && document instanceof HTMLDocument) {
         try {
            String text = document.getText(0, document.getLength());
            text.replaceAll("", STRINGS[0]).replaceAll("", STRINGS[3]).replaceAll("", STRINGS[2]).replaceAll("", STRINGS[1]).replaceAll("", STRINGS[4]).replaceAll("\n", STRINGS[5]);
         } catch (BadLocationException e) {
         }
      }

   }

   /**
    * Sets the field directly, so the refresh runs at once on the calling thread.
    */
   public void setText(String text) {
      this.searchField.setText(text);
   }

   /**
    * Queues the change on the event dispatch thread, so the refresh runs after the caller returns.
    */
   public void setSearchText(final String text) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            HighlightingSearchBar.this.searchField.setText(text);
         }
      });
   }

   /**
    * A search field whose tooltip, while the pointer is over its icon, comes from the message key
    * TOOLTIP_KEY.
    */
   private class HintSearchField extends PTextField {
      private static final String TOOLTIP_KEY;

      // Decodes the tooltip key.
      static {
         // Decodes one character at a time with five position-based XOR keys, as the outer class
         // does, then stores the result.
         char[] chars = "".toCharArray();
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
                        key = 88;
                        break;
                     case 1:
                        key = 80;
                        break;
                     case 2:
                        key = 115;
                        break;
                     case 3:
                        key = 20;
                        break;
                     default:
                        key = 59;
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
               TOOLTIP_KEY = decoded;
               break;
            }
            phase = 0;
         }
      }

      @Override
      public String getToolTipText(MouseEvent event) {
         // Anywhere else on the field, the normal tooltip of PTextField is used.
         return this.isOverIcon(event.getPoint())?Messages.getString(TOOLTIP_KEY):super.getToolTipText(event);
      }
   }
}
