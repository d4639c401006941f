/* Stands in for the billing SDK's native library libmegjb.so, which CCMApplication loads: it holds nothing. */
