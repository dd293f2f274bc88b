/*
 * Declares an empty public class with no fields or methods.
 */
package icb.com.tlc.adapter.extra;

public class SavedCodes
{
}
