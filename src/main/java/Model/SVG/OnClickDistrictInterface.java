package Model.SVG;

/**
 * A district click action that can drop what it set up for the selected district.
 */
public interface OnClickDistrictInterface {

  public void onClickDistrictClear();
}
