/*
 * Holds no fields; used as the type of HTML and iframe resources.
 */
package vast.model;

public class CodeResource {
}
