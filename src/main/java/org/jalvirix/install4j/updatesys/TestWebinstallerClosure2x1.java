package org.jalvirix.install4j.updatesys;

class TestWebinstallerClosure2x1 extends TestWebinstallerClosure1x1 {

    TestWebinstallerClosure2x1(final TestWebinstallerClosure2 context) {
        super(context);
    }
}
