package SyteRia;

/**
 * Holder for the response side of a request. syteria and comPort only construct it today.
 */
public class respMsg {

}
