/*
 * Holds one final int, rte_crop_image, set in the static block.
 */
package editor.resources;

public final class CropImageIds {
  public static final int rte_crop_image;

  static {
    rte_crop_image = 2131558418;
  }
}
