package Model.Language;

/**
 * Holds a text that LocationTransform replaces when the language changes.
 */
public class StringHolder {

  private String text;

  public StringHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
