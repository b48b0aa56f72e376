package bingo.link.auth;

/**
 * 登录成功
 */
public class LoginEvent {
}
