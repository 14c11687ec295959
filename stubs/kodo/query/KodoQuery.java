/*
 * Stand-in for Kodo's kodo.query.KodoQuery (the commercial JDO implementation the code was written
 * for; not served). The code calls only members of JDO 2's Query, so this names no more.
 */
package kodo.query;

import javax.jdo.Query;

/**
 * The query type the stand-in factory's persistence managers hand out.
 */
public interface KodoQuery extends Query {
}
