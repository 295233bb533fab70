// Stand-in for the sign-in SDK's BindResult (login SDK, not served): the account-binding page to open.
package jd.wjlogin_sdk.model;

public class BindResult extends UrlTokenResult {
}
