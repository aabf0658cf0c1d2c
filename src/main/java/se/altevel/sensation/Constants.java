/*
 * Declares an empty class with no fields, constants or methods.
 */
package se.altevel.sensation;

public class Constants {
}
