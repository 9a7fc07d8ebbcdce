/*
 * Checks the ActivityStack singleton's order of work. pop finishes the most recently pushed
 * activity still on the stack, and remove takes one off without finishing it. finishAll finishes
 * the rest and leaves the stack empty, so a later push and pop work from scratch.
 */
package com.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    private static Activity open() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void popFinishesLastPushedAndFinishAllEmptiesStack() {
        ActivityStack stack = ActivityStack.getInstance();
        Activity first = open();
        Activity second = open();
        Activity removed = open();
        stack.push(first);
        stack.push(second);
        stack.push(removed);
        // Because removed is off the stack, the next pop must finish second, and removed is never
        // finished.
        stack.remove(removed);
        stack.pop();
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertFalse(removed.isFinishing());
        stack.finishAll();
        assertTrue(first.isFinishing());
        Activity later = open();
        stack.push(later);
        stack.pop();
        assertTrue(later.isFinishing());
        // A pop on the now empty stack must not throw.
        stack.pop();
    }
}
