package unnamed;

/**
 * 游戏按键绑定配置接口。定义九个虚拟键的实际键码。
 */
interface KeyCodes {
    /** 虚拟键0 (关联到GameConfig.getInstance().getCurrentModel()[0]) */
    public static final int keySlot0 = GameConfig.getInstance().getCurrentModel()[0];
    /** 虚拟键1 */
    public static final int keySlot1 = GameConfig.getInstance().getCurrentModel()[1];
    /** 虚拟键2 */
    public static final int keySlot2 = GameConfig.getInstance().getCurrentModel()[2];
    /** 虚拟键3 */
    public static final int keySlot3 = GameConfig.getInstance().getCurrentModel()[3];
    /** 虚拟键4 */
    public static final int keySlot4 = GameConfig.getInstance().getCurrentModel()[4];
    /** 虚拟键5 */
    public static final int keySlot5 = GameConfig.getInstance().getCurrentModel()[5];
    /** 虚拟键6 */
    public static final int keySlot6 = GameConfig.getInstance().getCurrentModel()[6];
    /** 虚拟键7 */
    public static final int keySlot7 = GameConfig.getInstance().getCurrentModel()[7];
    /** 虚拟键8 */
    public static final int keySlot8 = GameConfig.getInstance().getCurrentModel()[8];
}
