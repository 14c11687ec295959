package Model.SVG;

import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Renders an SVG document into a BufferedImage kept in memory; the output given to transcode is
 * not used and may be null.
 */
public class BufferedImageTranscoder extends ImageTranscoder {

  private BufferedImage image;

  public BufferedImage createImage(int width, int height) {
    return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
  }

  public void writeImage(BufferedImage img, TranscoderOutput output) {
    this.image = img;
  }

  /**
   * @return the image of the last transcode, or null before one
   */
  public BufferedImage getImage() {
    return image;
  }
}
