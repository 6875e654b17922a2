/*
 * Classifies the move between two touch events into one of eight directions by the angle of the
 * displacement, and returns -1 when both axes move less than 15 pixels. The angle is atan(dx/dy)
 * in degrees shifted into [0,180), measured from the vertical axis. The sign of dx then picks the
 * left or right half, and boundaries at 22.5, 67.5, 112.5 and 157.5 split each half into sectors.
 * The click constants are never returned by this method.
 */
package com.utils;

import android.util.Log;
import android.view.MotionEvent;

/**
 * 手势操作
 */
public class GestureEvent {
    private static final String TAG="GestureEvent";
    public static final int EVENT_MOVE_UP=1;            // 向上移动
    public static final int EVENT_MOVE_RIGHT_UP=2;      // 右上移动
    public static final int EVENT_MOVE_RIGHT=3;         // 右移动
    public static final int EVENT_MOVE_RIGHT_DOWN=4;    // 右下移动
    public static final int EVENT_MOVE_DOWN=5;          // 下移动
    public static final int EVENT_MOVE_LEFT_DOWN=6;     // 左下移动
    public static final int EVENT_MOVE_LEFT=7;          // 左移动
    public static final int EVENT_MOVE_LEFT_UP=8;       // 左上移动
    public static final int EVENT_CLICK=9;              // 单击
    public static final int EVENT_CLICK_DOUBLE=10;      // 双击
    public static final int EVENT_CLICK_LONG=11;        // 长按
    /**
     * Half of a 45-degree sector, so that each sector is centred on an axis or a diagonal.
     */
    public static final float DEGREE_UNIT=22.5F;

    /**
     * 通过二次触屏事件计算出用户手势操作
     * @param oldEvent  前一次的触屏事件，可以理解为起始触屏点位置
     * @param currEvent  当前触屏位置，可以理解为结束触屏点位置
     * @return  当前由oldEvent移动到currEvent时的方向码，未识别时返回-1
     */
    public static int getEventDirection(MotionEvent oldEvent, MotionEvent currEvent){
        float oldx=oldEvent.getX();
        float oldy=oldEvent.getY();

        float currx=currEvent.getX();
        float curry=currEvent.getY();

        float difx=currx-oldx;
        float dify=curry-oldy;

        // atan gives (-90,90), and adding 180 to negatives maps it into [0,180). When dy is 0 and
        // dx is not, dx/dy is infinite and the angle is 90. Example: dx=100 and dy=100 gives 45,
        // which is right-down. dx=100 and dy=-100 gives -45, then 135, which is right-up. When
        // both are zero the angle is NaN, but the stillness check returns -1 before it is used.
        double angle=Math.toDegrees(Math.atan(difx/dify));
        if(angle<0)angle+=180;

        // 判断是否是静止, 这里我们在误差范围内(30范围内)认为静止的
        if(Math.abs(difx)<15 && Math.abs(dify)<15){ return -1; }

        // With dx positive, small angles mean a mostly downward move and angles near 180 a mostly
        // upward one.
        if(currx>oldx){
            if(angle<DEGREE_UNIT) {     //下
                Log.d(TAG,"下"+ " ："+angle);
                return EVENT_MOVE_DOWN;
            }
            else if(angle>=DEGREE_UNIT && angle <DEGREE_UNIT*3){ //右下
                Log.d(TAG,"右下"+ " ："+angle);
                return EVENT_MOVE_RIGHT_DOWN;
            }
            else if(angle>=DEGREE_UNIT*3 && angle <DEGREE_UNIT*5) { //右
                Log.d(TAG,"右"+ " ："+angle);
                return  EVENT_MOVE_RIGHT;
            }
            else if(angle>=DEGREE_UNIT*5 && angle <DEGREE_UNIT*7) {  //右上
                Log.d(TAG,"右上"+ " ："+angle);
                return EVENT_MOVE_RIGHT_UP;
            }
            else if(angle>=DEGREE_UNIT*7) {  //上
                Log.d(TAG,"上"+ " ："+angle);
                return EVENT_MOVE_UP;
            }
        } else if(currx<oldx){
            if(angle<DEGREE_UNIT) {     //上
                Log.d(TAG,"上"+ " ："+angle);
                return EVENT_MOVE_UP;
            }
            else if(angle>=DEGREE_UNIT && angle <DEGREE_UNIT*3){ //左上
                Log.d(TAG,"左上"+ " ："+angle);
                return EVENT_MOVE_LEFT_UP;
            }
            else if(angle>=DEGREE_UNIT*3 && angle <DEGREE_UNIT*5) { //左
                Log.d(TAG,"左"+ " ："+angle);
                return  EVENT_MOVE_LEFT;
            }
            else if(angle>=DEGREE_UNIT*5 && angle <DEGREE_UNIT*7) {  //左下
                Log.d(TAG,"左下"+ " ："+angle);
                return EVENT_MOVE_LEFT_DOWN;
            }
            else if(angle>=DEGREE_UNIT*7) {  //下
                Log.d(TAG,"下"+ " ："+angle);
                return EVENT_MOVE_DOWN;
            }

        } else {
            // When dx is exactly 0, the sign of dy decides; dy of 0 was already rejected as still.
            if(curry>oldy){
                Log.d(TAG,"下"+ " ："+angle);
                return EVENT_MOVE_DOWN;
            }else if(curry<oldy){
                Log.d(TAG,"上"+ " ："+angle);
                return EVENT_MOVE_UP;
            }
        }

        return -1;
    }

}
