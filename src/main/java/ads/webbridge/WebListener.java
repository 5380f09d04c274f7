/*
 * Callback pair for a web session becoming ready and closing.
 */
package ads.webbridge;

public interface WebListener {
  void onClose();

  void onReady();
}
