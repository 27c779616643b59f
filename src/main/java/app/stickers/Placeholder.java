/*
 * Declares an empty class with no fields or methods.
 */
package app.stickers;

public class Placeholder {}
