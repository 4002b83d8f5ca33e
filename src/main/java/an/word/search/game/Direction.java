package an.word.search.game;

/**
 * The eight directions a word can run in on the board; NORTH is up, EAST is right.
 */
public enum Direction {
    NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST;

    /**
     * Read from the constant's name, so EAST and WEST are neither up nor down, and NORTH and SOUTH
     * neither left nor right; renaming a constant changes these.
     */
    public boolean isUp() {
        return name().startsWith("NORTH");
    }

    public boolean isDown() {
        return name().startsWith("SOUTH");
    }

    public boolean isLeft() {
        return name().endsWith("WEST");
    }

    public boolean isRight() {
        return name().endsWith("EAST");
    }
}
