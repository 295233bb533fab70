// Stand-in for the sign-in SDK's JumpResult (login SDK, not served): the risk-control page to open.
package jd.wjlogin_sdk.model;

public class JumpResult extends UrlTokenResult {
}
