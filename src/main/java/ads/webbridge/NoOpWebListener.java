/*
 * Web listener whose close and ready callbacks both do nothing.
 */
package ads.webbridge;

public final class NoOpWebListener implements WebListener {
  @Override
  public final void onClose() {
  }

  @Override
  public final void onReady() {
  }
}
