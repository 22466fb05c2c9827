drop table ${libref}.${sasTablename}
