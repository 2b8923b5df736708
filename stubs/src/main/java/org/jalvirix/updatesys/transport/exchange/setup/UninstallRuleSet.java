// Stand-in for the maker's update client class org.jalvirix.updatesys.transport.exchange.setup.UninstallRuleSet (a type only).
package org.jalvirix.updatesys.transport.exchange.setup;

public class UninstallRuleSet {
}
