/*
 * Draws a LOCK_SIZE by LOCK_SIZE grid of rings, tracks which cells one touch passes over, and
 * reports the drawing to a LockStatusListener: startMove on touch down and finishMove with the
 * selected list on touch up. onMeasure places the cells from the measured width. Touch events add
 * hit cells to mSelectedCells in order and set their type, and onDraw paints each cell by its type
 * and joins consecutive selected cells with lines. The list given to finishMove is the view's own,
 * so clearing through setSelectedCellStatus empties it for the caller too.
 */
package com.taobao.login4android.membercenter.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ali.user.mobile.lock.Cell;
import com.ali.user.mobile.lock.LockStatusListener;
import com.taobao.login4android.membercenter.R;

import java.util.ArrayList;

/**
 * 自定义手势密码绘制控件
 */

public class LockView extends View{

    public static String TAG = "login.LockView";

    /** 用户选择绘图的状态：默认 */
    public final static int CLEAR_STATUS = 0;

    /** 用户选择绘图的状态：点中 */
    public final static int CHECKED_STATUS = 1;

    /** 用户选择绘图的状态：绘制错误 */
    public final static int ERROR_STATUS = 2;

    /** 控件的宽度 */
    private int mWidth;

    /** 控件的高度 */
    private int mHeight;

    /** 控件中绘制点的半径 */
    private int mCircleRadius;

    /**背景点偏移量 */
    public int mOffset = 10;

    /** 单个绘制点区域的边长 */
    private int mCellWidth;

    /** 点被激活后小点半径 */
    private int mSmallCircleRadius;

    /** 默认状态的画笔 */
    private Paint mNormalPaint;

    /** 绘制正确的画笔 */
    private Paint mCheckedPaint;

    /** 绘制错误的画笔*/
    private Paint mErrorPaint;

    /** 九个绘制点对象的数组 */
    private Cell[][] mCells;

    /**按选中顺序存放的绘制点*/
    private ArrayList<Cell> mSelectedCells;

    /**触摸状态：手指是否已抬起、是否在移动*/
    private boolean mIsUp;
    private boolean mISMove;
    
    /**延时重置绘制点状态的Runnable*/
    private Runnable mResetRunnable;
    
    /**
     * 箭头形状的绘制区域
     */
    private Path mTrianglePath;
    
    private Matrix mMatrix;

    /** 长度和宽度上绘制点的个数，默认是三个点 */
    public static int LOCK_SIZE = 3;
    
    /**
     * Null until setListener is called; touch handling checks for null, so drawing still works
     * without a listener, only with no reports.
     */
    private LockStatusListener mListener;
    /**
     * 构造函数
     * @param context 上下文
     * @param attr 自己的xml属性
     * @param defStyle 默认的style
     */
    public LockView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // mCells must exist before initView, because initCells fills it; LOCK_SIZE is read here
        // once, so changing it later does not resize an existing view.
        mCells=new Cell[LOCK_SIZE][LOCK_SIZE];
        mSelectedCells=new ArrayList<Cell>();
        // A single Runnable instance is kept so removeCallbacks can cancel a pending reset by
        // identity.
        mResetRunnable=new Runnable() {
            public void run() {
                setSelectedCellStatus(CLEAR_STATUS);
            }
        };

        mIsUp=true;
        mISMove=false;
        initView();
    }

    /**
     * @return listener
     */
    public LockStatusListener getListener() {
        return mListener; 
    }

    /**
     * @param listener 要设置的listener
     */
    public void setListener(LockStatusListener listener) {
        this.mListener = listener;
    }

    
    
    /**
     * Constructor
     * 
     * @param context
     */
    public LockView(Context context) {
        // Both shorter constructors lead into the three-argument one, so every path runs the same
        // setup.
        this(context, null);
    }

    /**
     * Constructor
     * 
     * @param context
     * @param attrs
     */
    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化画笔
     */
    private void initView(){
        // Gives each cell its number, row and column; positions are set only in onMeasure.
        initCells();
        mTrianglePath = new Path();
        mMatrix = new Matrix();
        //生成画笔
        mNormalPaint = new Paint();
        mNormalPaint.setColor(getResources().getColor(R.color.aliuser_color_orange));
        mNormalPaint.setStrokeWidth(2);
        mNormalPaint.setStyle(Paint.Style.STROKE);
        mNormalPaint.setAntiAlias(true);

        // Only mNormalPaint has a fixed style; the error and checked paints switch between STROKE
        // and FILL in drawCells for each circle.
        mErrorPaint = new Paint();
        mErrorPaint.setColor(getResources().getColor(R.color.aliuser_color_red));
        mErrorPaint.setStrokeWidth(3);
        mErrorPaint.setAntiAlias(true);

        mCheckedPaint = new Paint();
        mCheckedPaint.setAntiAlias(true);
        mCheckedPaint.setStrokeWidth(3);
        mCheckedPaint.setColor(getResources().getColor(R.color.aliuser_color_orange_left));
    }

    /** 将{@link #mCells}初始化，同时初始化每个点对应的编号*/
    private void initCells() {
        for(int i=0;i<LOCK_SIZE;i++){
            for(int j=0;j<LOCK_SIZE;j++){
                // Existing Cell objects are reused, so selection lists and copies of them keep
                // pointing at the same instances across measures.
                if(mCells[i][j]==null)
                    mCells[i][j]=new Cell();
                // Numbers run row by row: row 1, column 2 gives 1*3+2 = 5, so a 3 by 3 grid is
                // numbered 0 to 8.
                mCells[i][j].number = i * 3 + j ;
                mCells[i][j].row = i;
                mCells[i][j].col = j;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth=getMeasuredWidth();
        mHeight=getMeasuredHeight();

        //计算半径，为单边边长除以八倍
        mCircleRadius=(mWidth-mOffset*2) /2 / 4;
        mSmallCircleRadius = mCircleRadius  / 3;
        mCellWidth=(mWidth-mOffset*2) /3;

        // The cells are created once and kept, then given their centers on every measure.
        initCells();
        // With the example above, space = 160 + 80 - 60 = 180, so centres fall at 70, 250 and 430;
        // the last ring reaches 490, leaving the same 10 px offset on the far side.
        int space=mCellWidth+mCellWidth/2-mCircleRadius;
        for(int i=0;i<mCells.length;i++){
            for(int j=0;j<mCells[i].length;j++){
                Cell c=mCells[i][j];
                c.xPos=j*space+mOffset+mCircleRadius;
                // Rows use the same width-based spacing, so the grid is square whatever the
                // measured height.
                c.yPos=i*space+mOffset+mCircleRadius;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x, y;
        x = event.getX();
        y = event.getY();
        // getAction is not masked, so the pointer actions of a second finger match no case below.
        int action=event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                mIsUp=false;
                mISMove=false;
                // A new touch clears the previous path at once and drops a delayed reset that is
                // still pending.
                removeCallbacks(mResetRunnable);
                this.setSelectedCellStatus(CLEAR_STATUS);
                addSelectedCell(x, y);
                if(mListener!=null)
                    mListener.startMove();

                break;
            case MotionEvent.ACTION_UP:
                mIsUp=true;
                mISMove=false;
                // CHECKED_STATUS only redraws; the selection is kept so the listener can read it.
                setSelectedCellStatus(CHECKED_STATUS);
                if(mListener!=null)
                    mListener.finishMove(mSelectedCells);
                break;

            case MotionEvent.ACTION_MOVE:
                mIsUp=false;
                mISMove=true;
                // Each move tests only the current touch point, so a cell the finger crosses
                // between two samples without landing on is not added.
                addSelectedCell(x, y);
                setSelectedCellStatus(CHECKED_STATUS);
                break;
        }
        // Returning true for every event keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    /**
     * 设置选中绘制点的的状态
     * @param status 传入绘制的状态，默认为{@link #CLEAR_STATUS}，错误的话为{@link #ERROR_STATUS}
     */
    public void setSelectedCellStatus(int status){
        switch (status) {
            case CLEAR_STATUS:                
                // Types are reset before the list is cleared; done the other way round, the last
                // path's cells would keep their checked or error look.
                changeStatus(CLEAR_STATUS);
                //清除所有选中的绘制点
                mSelectedCells.clear();
                break;

            case CHECKED_STATUS:
                break;

            case ERROR_STATUS:
                // The list is kept, so the red path stays visible until a reset.
                changeStatus(ERROR_STATUS);
                break;
        }
        // Every status, including CHECKED_STATUS, ends with a scheduled redraw.
        postInvalidate();
    }

    /**
     * 将绘制信息重置，在一段时间后
     */
    public void postResetSelectedStatus(){
        // Removing first keeps at most one reset pending, so repeated errors restart the 500 ms
        // wait instead of stacking.
        removeCallbacks(mResetRunnable);
        postDelayed(mResetRunnable, 500);
    }

    /**
     * 改变该绘制点的状态
     * @param status 变成传入的state
     */
    private void changeStatus(int status){
        // Only cells in mSelectedCells change; every other cell keeps its type.
        for(Cell c : mSelectedCells){
            c.type=status;
        }
    }

    /**
     * 依据触摸事件的x和y坐标改变{@link #mSelectedCells}里面的绘制点的信息
     * @param x 触摸事件的x坐标
     * @param y 触摸事件的y坐标
     */
    private void addSelectedCell(float x, float y) {
        Cell cell=null;
        for(int i=0;i<mCells.length;i++){
            for(int j=0;j<mCells[i].length;j++){
                Cell c=mCells[i][j];
                // Each cell centre is tested against the touch point; the last match found becomes
                // the hit cell.
                if(LockUtil.inCircle(x, y, 80,c.xPos, c.yPos,
                        mCircleRadius / 4)){
                    cell=c;
                    break;
                }
            }
        }

        // contains keeps each cell at most once per drawing, so crossing a cell again neither adds
        // it twice nor changes the order.
        if(cell!=null&&!mSelectedCells.contains(cell)){
            mSelectedCells.add(cell);
            cell.type=CHECKED_STATUS;
        }
        // Re-marks every selected cell as checked, so moving also turns any error cells in the
        // list back to the checked look.
        changeStatus(CHECKED_STATUS);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);  
        drawCells(canvas);
    }

    /**
     * 依据{@link #mSelectedCells}里面的绘制点进行整行绘制
     * @param canvas Canvas对象
     */
    private void drawCells(Canvas canvas) {
        //绘制所有的选择点的初始状态
        for(int i=0;i<mCells.length;i++){
            for(int j=0;j<mCells[i].length;j++){

                Cell c=mCells[i][j];

                // CLEAR draws an outline ring, CHECKED a ring plus filled dot with the checked
                // paint, and any other type the same with the error paint.
                if(c.type==CLEAR_STATUS){
                    canvas.drawCircle(c.xPos, c.yPos, mCircleRadius,
                            mNormalPaint);
                }else if(CHECKED_STATUS == c.type){
                    // The checked and error paints are shared, so the style is set again before
                    // each circle.
                    mCheckedPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(c.xPos, c.yPos, mCircleRadius,
                            mCheckedPaint);
                    mCheckedPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(c.xPos, c.yPos, mSmallCircleRadius,
                            mCheckedPaint);
                }else{
                    mErrorPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(c.xPos, c.yPos, mCircleRadius,
                            mErrorPaint);
                    mErrorPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(c.xPos, c.yPos, mSmallCircleRadius,
                            mErrorPaint);
                }
            }
        }

        if(mSelectedCells.size()>0){
            Cell preCell=mSelectedCells.get(0);
            for(int i=1;i<mSelectedCells.size();i++){
                Cell c=mSelectedCells.get(i);
                // Segments join each selected cell to the one before it in selection order; the
                // paint follows the later cell's type, and a cell of another type draws no
                // segment.
                if(CHECKED_STATUS == c.type){
                    drawLine(preCell,c,canvas,mCheckedPaint);
                }else if(ERROR_STATUS == c.type){
                    drawLine(preCell,c,canvas,mErrorPaint);
                }
                preCell=c;
            }
        }
    }

    /**
     * 两个点之间绘制线时调用的代码，目标点和起始点绘制的对应顺序是有关系的，在{@link #mCells}中，选中的重点两个之间，跨一个点的情况下，实际是连续的两条线
     * @param preCell 目标点
     * @param c 起始点
     * @param canvas Canvas对象
     * @param paint 用于绘制的画笔对象
     */
    private void drawLine(Cell preCell, Cell c, Canvas canvas, Paint paint) {

        Cell center=getCellBetweenTwoCells(preCell, c);//获取起始点和目标点之间的点

        // When the midway cell is also selected, the segment is drawn as two halves through it; an
        // unselected midway cell is crossed by one straight line.
        if(center!=null&&mSelectedCells.contains(center)){
            //如果存在中心点，则不是两个点之间直接画线
            drawDirectedCell(center, preCell, canvas, paint);
            drawDirectedCell(center, c, canvas, paint);
        }else{
            drawDirectedCell(preCell, c, canvas, paint);
        }
    }

    /**
     * 绘制两个点之间的连线
     * @param preCell 目标点
     * @param c 起始点
     * @param canvas Canvas对象
     * @param paint 用于绘制的画笔对象
     */
    private void drawDirectedCell(Cell preCell, Cell c, Canvas canvas,
                                  Paint paint) {
        canvas.drawLine(preCell.xPos, preCell.yPos, c.xPos,
                c.yPos, paint);
    }

    /**
     * 获取两个绘制点之间间隔绘制点的情况，如果中间有绘制点，则返回中间绘制点
     * @param preCell 目标点
     * @param c 起始点
     * @return 连线的中心点
     */
    private Cell getCellBetweenTwoCells(Cell preCell, Cell c) {
        // Relies on a 3 by 3 grid, where a gap over 1 means a gap of 2 and the middle index is 1:
        // (0,0) to (0,2) gives mCells[0][1], and (0,1) to (2,1) gives mCells[1][1].
        if(preCell.row==c.row){
            if(Math.abs(c.col-preCell.col)>1){
                return mCells[preCell.row][1];
            }
        }else if(preCell.col==c.col){
            if(Math.abs(c.row-preCell.row)>1){
                return mCells[1][preCell.col];
            }
        }else{
            // Only full diagonals qualify: (0,0) to (2,2) or (0,2) to (2,0) give the centre
            // mCells[1][1], while (0,0) to (1,2) gives null.
            if(Math.abs(c.col-preCell.col)>1&&
                    Math.abs(c.row-preCell.row)>1){
                return mCells[1][1];
            }
        }
        return null;
    }
}
