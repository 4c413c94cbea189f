/*
 * Takes a spawner, a rectangle and a type, and stores none of them.
 */
package com.valroto.sports;

final class Layout {

    Layout(FishSpawner fishSpawner, int x, int y, int width, int height, int type) {
    }
}
