/*
 * Receives log messages at three severity levels: error, info and warning.
 */
package ads.webbridge;

public interface MessageSink {
  void logError(String str);

  void logInfo(String str);

  void logWarning(String str);
}
