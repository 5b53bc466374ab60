/*
 * Collects widgets into a chain numbered from a process-wide counter, folds chains together by
 * index, and measures a chain with a LinearSystem. measureChain resets the system, then adds the
 * first widget's parent and every widget. When the parent has chains in the requested orientation
 * it applies chain constraints, then solves. It snapshots each widget's solved edges into entries
 * and returns the parent's solved width or height. mergeInto records the target in chainId, which
 * mergeOrRemove then uses.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WidgetChain
{

    /**
     * Snapshot of one widget's solved edges and baseline; the weak reference lets the widget be
     * collected while the snapshot lives on.
     */
    public class WidgetBounds
    {
        public int top;
        public WeakReference<Widget> widget;

        public int left;

        public int right;

        public int bottom;

        public int baseline;

        public int orientation;

        public WidgetBounds(Widget widget, LinearSystem system, int orientation)
        {
            this.widget = new WeakReference<>(widget);
            left = system.getValue(widget.left);
            top = system.getValue(widget.top);
            right = system.getValue(widget.right);
            bottom = system.getValue(widget.bottom);
            baseline = system.getValue(widget.baseline);

            this.orientation = orientation;
        }
    }
    /**
     * Static and shared by all chains; each constructor takes the current value and increments it,
     * so indices run 0, 1, 2 in creation order.
     */
    public static int nextIndex;
    public boolean dirty = false;
    public int orientation = 0;
    public ArrayList<WidgetBounds> entries = null;
    public ArrayList<Widget> widgets = new ArrayList<>();
    /**
     * Index of the chain this one merged into, or -1 if none.
     */
    public int chainId = -1;
    public int index = -1;

    public WidgetChain(int orientation)
    {
        index = nextIndex++;
        this.orientation = orientation;
    }

    public boolean addWidget(Widget widget)
    {
        // contains uses equals, so a duplicate leaves the list unchanged and returns false.
        if (widgets.contains(widget))
        {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    public void mergeOrRemove(ArrayList<WidgetChain> chains)
    {

        int num = widgets.size();
        // Merges into every listed chain whose index matches chainId. An empty chain removes
        // itself, while a merged chain that still has widgets stays in the list.
        if (chainId != -1 && num > 0)
        {
            for (int i = 0; i < chains.size(); i++)
            {
                WidgetChain ch = chains.get(i);
                if (chainId == ch.index)
                    mergeInto(orientation, ch);
            }
        }
        if (num == 0)
        {
            chains.remove(this);

        }
    }

    public int getIndex()
    {
        return index;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public final String getOrientationName()
    {
        if (orientation == 0)
        {
            return "Horizontal";
        } else if (orientation == 1)
        {
            return "Vertical";
        } else if (orientation == 2)
        {
            return "Both";
        }
        return "Unknown";
    }

    public int measure(LinearSystem system, int orientation)
    {
        int count = widgets.size();
        // Returns 0 for an empty chain because measureChain reads the parent from the first
        // widget.
        if (count == 0)
        {
            return 0;
        }
        return measureChain(system, widgets, orientation);
    }

    public void mergeInto(int orientation, WidgetChain chain)
    {
        for (Widget q : widgets)
        {
            chain.addWidget(q);
            // Orientation 0 sets the horizontal group; any other value, including 2, sets the
            // vertical group.
            if (orientation == 0)
            {
                q.horizontalGroup = chain.getIndex();
            } else
            {
                q.verticalGroup = chain.getIndex();
            }
        }
        chainId = chain.index;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;

    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;

    }

    public final int measureChain(LinearSystem system, ArrayList<Widget> widgetList, int orientation)
    {

        // The parent must be a WidgetContainer, otherwise the cast throws ClassCastException.
        WidgetContainer parent = (WidgetContainer) widgetList.get(0).getParent();
        // The system is cleared before loading and again after the results are read, so it holds
        // nothing from this chain once the method returns.
        system.reset();
        int numMatchConstraints = 0;
        parent.addToSolver(system, false);
        for (int i = 0; i < widgetList.size(); ++i)
        {
            Widget w = widgetList.get(i);
            w.addToSolver(system, false);
        }

        // Chain constraints are added only when the parent reports chains in this orientation;
        // orientation 2 matches neither test.
        if (orientation == 0
                && parent.horizontalChainCount > 0)
        {
            SolverHelper.applyChainConstraints(parent, system, widgetList, 0);
        }
        if (orientation == 1
                && parent.verticalChainCount > 0)
        {
            SolverHelper.applyChainConstraints(parent, system, widgetList, 1);
        }
        try
        {
            // A failed solve is printed and skipped, so the values read below come from whatever
            // state the system is left in.
            system.solve();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Capture the solved bounds of every widget in the chain
        entries = new ArrayList<>();
        // numMatchConstraints serves only as the loop counter here; one WidgetBounds is recorded
        // per widget, in list order.
        for (; numMatchConstraints < widgetList.size(); ++numMatchConstraints)
        {
            Widget widget1 = widgetList.get(numMatchConstraints);
            WidgetBounds e = new WidgetBounds(widget1, system, orientation);
            entries.add(e);
        }

        if (orientation == 0)
        {
            int start = system.getValue(parent.left);
            int end = system.getValue(parent.right);
            system.reset();
            // Returns the parent's solved extent: left 0 and right 320 give 320. Any non-zero
            // orientation uses top and bottom instead.
            return end - start;
        } else
        {
            int start = system.getValue(parent.top);
            int end = system.getValue(parent.bottom);
            system.reset();

            return end - start;

        }

    }

    @Override
    public String toString()
    {
        // Builds, for example, "Horizontal [3] < a b >" for chain 3 holding widgets whose debug
        // names are a and b.
        String result = getOrientationName() + " [" + index + "] <";
        for (Widget widget : widgets)
        {
            result += " " + widget.getDebugName();
        }
        result += " >";
        return result;
    }
}
