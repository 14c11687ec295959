/*
 * Blocks a fixed set of special characters, and characters without a defined value, from being
 * typed into one JTextField. The constructor registers this adapter as a key listener on the given
 * field and fills the list of blocked characters. keyTyped then consumes each matching key event,
 * so the field never inserts that character. removeKeyListener detaches the adapter from the same
 * field again.
 */
package View.GuiCreateProject;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Hier wird geregelt, dass in einem JTextField keine Sonderzeichen eingegeben werden können.
 */

public class KeyEventSonderzeichen extends KeyAdapter {

   /**
    * Kept only so removeKeyListener can detach from the same field the constructor attached to.
    */
   private JTextField textField;
   private Vector zeichen;

    /**
     * Konstrukter
     * @param tField JTextField  (JTextField)
     */
   public KeyEventSonderzeichen(JTextField tField){
       super();
       this.textField = tField;
       tField.addKeyListener(this);
       // Holds the blocked characters as boxed Character objects; contains compares them by value,
       // so the fresh Character built in keyTyped matches an entry added here.
       this.zeichen = new Vector(35);
       zeichen.add(new Character('^'));
       zeichen.add(new Character('°'));
       zeichen.add(new Character('!'));
       zeichen.add(new Character('"'));
       zeichen.add(new Character('§'));
       zeichen.add(new Character('$'));
       zeichen.add(new Character('%'));
       zeichen.add(new Character('&'));
       zeichen.add(new Character('/'));
       zeichen.add(new Character('('));
       zeichen.add(new Character(')'));
       zeichen.add(new Character('='));
       zeichen.add(new Character('?'));
       zeichen.add(new Character('\\'));
       zeichen.add(new Character('´'));
       zeichen.add(new Character('`'));
       zeichen.add(new Character('{'));
       zeichen.add(new Character('}'));
       zeichen.add(new Character('['));
       zeichen.add(new Character(']'));
       zeichen.add(new Character('*'));
       zeichen.add(new Character('+'));
       zeichen.add(new Character('~'));
       zeichen.add(new Character('#'));
       zeichen.add(new Character('\''));
       zeichen.add(new Character(':'));
       zeichen.add(new Character('.'));
       zeichen.add(new Character(';'));
       zeichen.add(new Character(','));
       zeichen.add(new Character('<'));
       zeichen.add(new Character('>'));
       zeichen.add(new Character('|'));
       zeichen.add(new Character('@'));
       zeichen.add(new Character('€'));
   }

    /**
     * Abfangen, wenn eine Taste gedrückt wird
     * @param e KeyEvent (KeyEvent)
     */
   public void keyTyped(KeyEvent e){
        char Zeichen = e.getKeyChar();
        // Zeichen ohne definierten Wert werden ebenfalls verworfen
        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED){
         // Example: typing '#' finds the entry added in the constructor, and the event is
         // consumed, so the field shows nothing; typing 'a' is not in the list and passes through
         // unchanged.
         if (this.zeichen.contains(new Character(Zeichen))){
              e.consume();
          }
        }
        else e.consume();
   }

    /**
     * Lösscht den KeyListener
     */
   public void removeKeyListener(){
       this.textField.removeKeyListener(this);
   }
}
