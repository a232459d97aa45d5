/*
 * Binds the generic LoginResult to its Content payload, giving a non-generic type for parsing.
 */
package com.branoro.rest.com.midea.rest.result;

import com.branoro.rest.result.LoginResult;

public class LoginResult_Content extends LoginResult<LoginResult.Content> {
}
