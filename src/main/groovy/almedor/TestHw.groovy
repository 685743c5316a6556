/*
 * Declares an empty class with no fields or methods.
 */
package almedor

class TestHw {
}
