package com.garrinor.edgeplus;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/**
 * A test of the app against the backend stand-in: the stand-in's tables are put back before each
 * test, and after it the test waits for the loads its screens set going, so that what their
 * callbacks throw fails this test.
 */
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startStandIn() throws Exception {
        backend = StandIn.start();
    }

    @After
    public void settleLoads() throws Exception {
        StandIn.settle();
    }
}
