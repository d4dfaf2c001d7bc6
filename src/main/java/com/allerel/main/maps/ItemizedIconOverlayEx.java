/*
 * Declares an empty class with no fields or methods.
 */
package com.allerel.main.maps;

public class ItemizedIconOverlayEx{
}
