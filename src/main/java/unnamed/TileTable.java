/*
 * Holds ten int sequences built once when the interface is initialised and shared through
 * frameSequences. Rows differ in length, from 1 to 16 entries, so readers must bound indexes by
 * each row's own length.
 */
package unnamed;

public interface TileTable {

    public static final int[][] frameSequences = createFrameSequences();

    static int[][] createFrameSequences() {
        int[][] table = new int[10][];
        table[0] = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2};
        table[1] = new int[]{11, 12, 10, 13};
        table[2] = new int[]{0, 0, 1, 1};
        table[3] = new int[]{0, 1, 0, 1, 2, 3, 4};
        table[4] = new int[]{16, 17, 4, 4, 4, 5, 5, 5, 5, 5, 6, 6, 6, 7, 7, 7};
        table[5] = new int[]{11, 12, 10, 9, 15, 14};
        table[6] = new int[]{8};
        table[7] = new int[]{16, 16, 17, 4, 4, 10, 10};
        table[8] = new int[]{2, 2, 3, 3};
        table[9] = new int[]{8, 8, 8, 8, 8, 8, 8, 8, 8};
        return table;
    }
}
