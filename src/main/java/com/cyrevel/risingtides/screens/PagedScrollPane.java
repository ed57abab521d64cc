/*
 * Lays pages side by side in a single row of an inner table, each cell forced to the pane's width
 * with spacing between neighbours, and allows only horizontal scrolling. Each frame act notes
 * whether the user is moving the pane and, on the first frame after movement stops, rounds the
 * scroll position to the nearest page boundary.
 */
package com.cyrevel.risingtides.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A sideways scroll pane of pages, each as wide as the pane, that settles on the nearest page when
 * a drag or fling ends.
 */
public class PagedScrollPane extends ScrollPane {

    private final Table pages = new Table();
    private float pageSpacing;
    private boolean moving;

    public PagedScrollPane() {
        super(null);
        setActor(pages);
        setScrollingDisabled(false, true);
    }

    public void addPage(Actor page) {
        pages.add(page).expandY().fillY();
    }

    public void setPageSpacing(float pageSpacing) {
        this.pageSpacing = pageSpacing;
        invalidate();
    }

    @Override
    public void layout() {
        for (Cell cell : pages.getCells()) {
            // Only the first column gets no left space, so page n starts at n times (width +
            // spacing).
            cell.width(getWidth()).spaceLeft(cell.getColumn() == 0 ? 0 : pageSpacing);
        }
        pages.invalidate();
        super.layout();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPanning() || isDragging() || isFlinging()) {
            moving = true;
        } else if (moving) {
            moving = false;
            float pageStep = getWidth() + pageSpacing;
            // With width 670 and spacing 25 the step is 695, so a scroll of 900 becomes
            // round(1.29) = 1 page, that is 695.
            setScrollX(Math.round(getScrollX() / pageStep) * pageStep);
        }
    }
}
