/*
 * Draws a progress ring as an arc starting at the top of the bounds, with an X of two diagonal
 * lines over it, and animates the arc's sweep angle with an ObjectAnimator through
 * progressProperty. Callers pick a target with setProgress, animateTo or startSweep. Each of these
 * stops the current animation, builds a new animator in animateValue and starts it, so
 * animateValue must run before start() or stop() can use animator. The running flag, cleared by
 * stop() and by the end callback, guards start and stop. Listeners receive each sweep value, each
 * frame's play time and, for forward runs, the end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public
class CircularProgressDrawable extends Drawable implements Animatable
{
    /**
     * Sets the line width of both paints and, in onBoundsChange, how far the drawing rectangle is
     * inset.
     */
    public float strokeWidth;

    public Paint arrowPaint;
    public Paint arcPaint;
    public float sweepAngle;
    public float arrowLength;

    public AnimationUpdateListener updateListener;
    public AnimationEndListener   endListener;
    /**
     * Milliseconds used by the next animateValue call; -1 selects the 800 ms default, while the
     * field's initial 0 gives a zero-length animation.
     */
    public int duration;

    public final static Interpolator interpolator =
            new AccelerateDecelerateInterpolator();

    public
    CircularProgressDrawable( int arcColor, int arrowColor,
                              float strokeWidth )
    {
        this.strokeWidth = strokeWidth;

        /* Arc fill */
        arcPaint = new Paint();
        arcPaint.setAntiAlias( true );
        arcPaint.setStyle( Paint.Style.STROKE );
        arcPaint.setStrokeWidth( strokeWidth );
        arcPaint.setColor( arcColor );

        /* Arrow on top */
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias( true );
        arrowPaint.setStyle( Paint.Style.STROKE );
        arrowPaint.setStrokeWidth( strokeWidth );
        arrowPaint.setColor( arrowColor );
    }

    /**
     * Bounds inset by half the stroke so the stroked arc stays inside the drawable; it is filled
     * by onBoundsChange and stays empty until then.
     */
    public final RectF arcBounds = new RectF();

    @Override
    public
    void draw( Canvas canvas )
    {
        // Android measures angles clockwise from the 3 o'clock direction, so 270 starts the arc at
        // 12 o'clock and a positive sweep runs clockwise.
        canvas.drawArc( arcBounds, 270, sweepAngle, false, arcPaint );
        // The cast applies to the width before dividing, so this is integer division: a width of
        // 91 gives 30, not 30.33.
        arrowLength = (int) arcBounds.width() / 3;
        // Together with the next call this draws both diagonals of the square inset by arrowLength
        // on every side, forming an X over the arc.
        canvas.drawLine( arcBounds.left + arrowLength,
                         arcBounds.bottom - arrowLength,
                         arcBounds.right - arrowLength,
                         arcBounds.top + arrowLength, arrowPaint );
        canvas.drawLine( arcBounds.left + arrowLength,
                         arcBounds.top + arrowLength,
                         arcBounds.right - arrowLength,
                         arcBounds.bottom - arrowLength, arrowPaint );
    }

    /**
     * When set, animateSweep targets minSweep, frame-time reports are skipped, and the end
     * callback fires only if targetValue is 360.
     */
    public boolean reverse    = false;       // Fill from 360 to 0
    public float   fullSweep  = 360f;
    public float   minSweep   = 0;
    /**
     * Stays -1 until setProgress or animateTo records a target; onAnimationEnd compares it with
     * 360.
     */
    public float   targetValue = -1;

    public
    void animateTo( float degree )
    {
        stop();
        targetValue = degree;
        // animateValue reads duration when it builds the animator, so the value 1 makes this an
        // almost instant jump. Resetting it to -1 after start only affects later animations, which
        // then default to 800 ms.
        duration = 1;
        animateValue( degree );
        start();
        duration = -1;
    }

    public
    void setProgress( int value )
    {
        stop();
        // Converts percent to degrees: 100 gives 360, and 150 gives 540, which the next step wraps
        // once to 180. Only one turn is removed, so 250 gives 900 - 360 = 540.
        float degree = value * 3.6f;

        if ( degree > fullSweep )
            degree -= fullSweep;

        targetValue = degree;
        animateValue( degree );
        start();
    }

    public
    float getSweepAngle()
    {
        return sweepAngle;
    }

    /**
     * Animates from the current sweep to minSweep when reversed and to fullSweep otherwise; it
     * only builds the animator, and the caller must still call start().
     */
    public
    void animateSweep()
    {
        if ( reverse )
            animateValue( minSweep );
        else
            animateValue( fullSweep );
    }

    @Override
    public
    int getOpacity()
    {
        // The arc and lines leave the rest of the bounds uncovered, so the drawable reports itself
        // as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public
    void setAlpha( int alpha )
    {
        arcPaint.setAlpha( alpha );
        arrowPaint.setAlpha( alpha );
    }

    @Override
    public
    void setColorFilter( ColorFilter colorFilter )
    {
        arcPaint.setColorFilter( colorFilter );
        arrowPaint.setColorFilter( colorFilter );
    }

    /**
     * Lets ObjectAnimator read the sweep through getSweepAngle and write each animated value
     * through setSweepAngle, reporting it to updateListener first. The calls go through get and
     * set, not through the name string.
     */
    public Property<CircularProgressDrawable, Float>           progressProperty             =
            new Property<CircularProgressDrawable, Float>( Float.class,
                                                           "outerCircleRadiusProgress" )
            {
                @Override
                public
                Float get( CircularProgressDrawable object )
                {
                    return object.getSweepAngle();
                }

                @Override
                public
                void set( CircularProgressDrawable object, Float value )
                {
                    if ( updateListener != null )
                    {
                        updateListener.onProgress( value );
                    }
                    object.setSweepAngle( value );
                }
            };
    public    ObjectAnimator                                   animator;

    public boolean running;

    @Override
    public
    void start()
    {
        // The running flag decides here, not the animator's state, so a second start() while
        // running leaves the current animation alone.
        if ( isRunning() )
        {
            return;
        }
        else
        {
            running = true;
            // animator is null until animateValue has run, so start() must follow one of the
            // methods that call it.
            animator.start();

            invalidateSelf();
        }
    }

    @Override
    public
    void stop()
    {
        if ( ! isRunning() )
        {
            return;
        }
        else
        {
            running = false;
            // ValueAnimator.cancel also sends onAnimationEnd to listeners, so cancelling a forward
            // run can still fire endListener.
            animator.cancel();

            invalidateSelf();
        }

    }

    @Override
    public
    boolean isRunning()
    {
        return running;
    }

    public
    void setSweepAngle( float sweepAngle )
    {
        this.sweepAngle = sweepAngle;
        // Requests a redraw so the new arc appears on the next frame.
        invalidateSelf();
    }

    public
    void startSweep( float degree, int duration )
    {
        // Seeds the getter so the animator, which takes its start value from progressProperty.get,
        // runs from degree. For example, startSweep(90, 500) without reverse sweeps from 90 to 360
        // over 500 ms.
        this.sweepAngle = degree;
        this.duration = duration;

        stop();
        animateSweep();
        start();
    }

    public
    void setReverse( boolean b )
    {
        reverse = b;
    }

    public
    void setEndListener( AnimationEndListener endListener )
    {
        this.endListener = endListener;
    }

    public
    void setUpdateListener( AnimationUpdateListener updateListener )
    {
        this.updateListener = updateListener;
    }

    public
    void setDuration( int duration )
    {
        this.duration = duration;
    }

    @Override
    public
    void onBoundsChange( Rect bounds )
    {
        super.onBoundsChange( bounds );
        // Insets each side by half the stroke plus half a pixel: bounds 0..100 with stroke 8 give
        // 4.5..95.5, so the 8-pixel stroke centred on that edge ends at 0.5 and 99.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + .5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - .5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + .5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
    }

    public boolean indeterminate;

    public
    void setIndeterminate( boolean indeterminate )
    {
        this.indeterminate = indeterminate;

    }

    public final
    void animateValue( float degree )
    {
        animator = ObjectAnimator
                .ofFloat( this, progressProperty, degree );
        animator.setInterpolator( interpolator );
        // The flag is read here, so changing it affects only animators built afterwards.
        if ( indeterminate )
        {
            // Indeterminate mode loops every 800 ms, restarting from the start value each cycle;
            // with infinite repeats, onAnimationEnd comes only from cancel.
            animator.setDuration( 800 );
            animator.setRepeatMode( ValueAnimator.RESTART );
            animator.setRepeatCount( ValueAnimator.INFINITE );
        }
        else
            animator.setDuration( duration != - 1 ? duration : 800 );
        animator.addListener( new Animator.AnimatorListener()
        {
            @Override
            public
            void onAnimationStart( Animator animator )
            {

            }

            @Override
            public
            void onAnimationEnd( Animator animation )
            {
                running = false;
                // Forward runs always notify; reversed runs notify only when targetValue is
                // exactly 360.
                if ( ! reverse || targetValue == 360f )
                {
                    if ( endListener != null )
                    {
                        endListener.onEnd();
                    }
                }
            }

            @Override
            public
            void onAnimationCancel( Animator animator )
            {

            }

            @Override
            public
            void onAnimationRepeat( Animator animator )
            {

            }
        } );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public
            void onAnimationUpdate( ValueAnimator valueAnimator )
            {
                // Passes the duration field as it stands at that frame rather than the animator's
                // own duration, so after animateTo the value passed is -1.
                if ( reverse )
                    return;
                if ( updateListener != null )
                    updateListener.onTimeUpdate( (int) valueAnimator.getCurrentPlayTime(),
                                                 duration );
            }
        } );
    }
}
