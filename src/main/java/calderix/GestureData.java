package calderix;

/**
 * One gesture as GestureListener reports it to CaldeRix.
 */
public class GestureData {

    /** 1 scroll, 2 fling, 3 end of movement, 10 toggle lock */
    public int gestureType;

    /** the scroll distance in y for type 1, the fling velocity in y for type 2 */
    public float deltaY;

    public GestureData(int gestureType, float deltaY) {
        this.gestureType = gestureType;
        this.deltaY = deltaY;
    }
}
