// Stand-in for the channel's user SDK (a sign-in service that cannot be had here): a plain stand-in.
package com.appchina.model;

public class ErrorMsg {
}
