/*
 * Declares an empty public class with no fields or methods.
 */
package welritor.dev.UIComponents;

public class GLText
{
}
