/*
 * Read-only record of one recharge option: an id, a count, the current and original prices as
 * BigDecimal, and a discount label kept as text.
 */
package com.yf.nn.my.entity;

import java.math.BigDecimal;

/** 充值档位 */
public class Recharge {
    private Integer id;
    private Integer rnumber;
    private BigDecimal rprice;
    private BigDecimal rpriceOriginal;
    private String rdiscount;

    public Integer getId() {
        return id;
    }

    public Integer getRnumber() {
        return rnumber;
    }

    public BigDecimal getRprice() {
        return rprice;
    }

    public BigDecimal getRpriceOriginal() {
        return rpriceOriginal;
    }

    public String getRdiscount() {
        return rdiscount;
    }
}
