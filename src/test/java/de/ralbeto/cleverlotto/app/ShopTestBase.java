package de.ralbeto.cleverlotto.app;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

import stubs.shop.ShopStub;

/** Tests of online play: the shop stand-in lives for the class beside the backend stand-in. */
public abstract class ShopTestBase extends AppTestBase {
    protected static ShopStub sShop;

    @BeforeClass
    public static void startShop() throws IOException {
        sShop = new ShopStub(0);
    }

    @AfterClass
    public static void stopShop() {
        sShop.stop();
    }
}
