/*
 * Binds the generic LoginResult to its ContentMap payload, giving a non-generic type for parsing.
 */
package com.branoro.rest.com.midea.rest.result;

import com.branoro.rest.result.LoginResult;

public class LoginResult_ContentMap extends LoginResult<LoginResult.ContentMap> {
}
