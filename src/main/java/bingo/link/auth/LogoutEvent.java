package bingo.link.auth;

/**
 * 退出登录
 */
public class LogoutEvent {
}
